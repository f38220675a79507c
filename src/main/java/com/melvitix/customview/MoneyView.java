/*
 * Draws a money amount as four pieces on one baseline: the currency symbol, the integer part, a
 * "." separator and the fraction. Each piece has its own text size and gap; the symbol has its own
 * color and the other three share the amount color. The constructors set density-scaled defaults,
 * then readAttributes overrides them from XML by index and creates the Paint and four bound Rects.
 * onMeasure splits moneyText, applies optional grouping, measures each piece into those Rects and
 * stores totalWidth, totalHeight and descent. onDraw reads those fields, so drawing depends on a
 * measure pass after every text change; setMoneyText requests one, setGroupingUsed does not.
 */
package com.melvitix.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.melvitix.glbankpaysdk.Styleable;

import java.text.NumberFormat;

/**
 * 金额显示控件：依次绘制货币符号、整数部分、小数点和小数部分，
 * 各部分的大小、颜色和间距可在xml中设置，也可使用默认值。
 * groupingUsed 为 true 时整数部分按千位添加分隔符。
 * <p>
 * 代码中使用：
 * <tt>MoneyView moneyView=new MoneyView(this);
 * moneyView.setGroupingUsed(true);moneyView.setMoneyText("12232.01");</tt>
 */

public class MoneyView extends View {
	/**
	 * Split at its first "." during onMeasure; with grouping on, the part before it goes through
	 * Long.valueOf, so a text like ".5" (empty integer part) throws NumberFormatException there.
	 */
	private String moneyText = "0.00";// 金额，两位小数

	private int amountColor;// 金额颜色

	private int integerTextSize;// 金额数字的大小

	private int decimalTextSize;// 金额小数点部分的大小

	private String symbolText; // 代表货币的符号

	private int symbolTextSize;// 货币的符号大小

	private int symbolColor; // 代表货币的符号颜色

	/**
	 * The three spacings are each added once to totalWidth and again to dx in onDraw: after the
	 * symbol, after the integer part and after the point.
	 */
	private int symbolSpacing;// 货币的符号与金额之间的间距

	private int integerSpacing;// 整数部分间距

	private int decimalSpacing;// 小数点部分的间距

	/**
	 * Content width without padding; onDraw subtracts it from the measured width to place the
	 * first piece.
	 */
	private int totalWidth;// 测量控件的总宽度

	private int totalHeight;// 测量控件的总高度

	private boolean groupingUsed;// 是否使用分组

	/**
	 * integerStr and decimalStr are built only in onMeasure and stay null until the first measure
	 * pass.
	 */
	private String integerStr;// 整数部分

	private String decimalStr;// 小数部分

	private String symbol;// 货币符号

	/**
	 * Set in onMeasure from the font metrics at the largest of the three text sizes; added to
	 * totalHeight and subtracted from the baseline in onDraw.
	 */
	float descent; // 基线以下的最大距离

	private final String decimalSeparator = ".";

	/**
	 * The four Rects are allocated once and overwritten on every measure; pointBounds is measured
	 * at the integer text size because onDraw draws the point at that size.
	 */
	private Rect pointBounds; // 数字小数点的矩形区域

	private Rect digitBounds; // 数字的矩形区域

	private Rect decimalBounds; // 数字小数的矩形区域

	private Rect symbolBounds; // 货币符号的矩形区域

	/**
	 * Shared by measuring and drawing; its text size and color are reset before each piece, so
	 * outside changes made through getPaint only last when they touch neither of these.
	 */
	private Paint paint;

	/**
	 * 用代码构建的时候调用此方法
	 * 
	 * @param context
	 */
	public MoneyView(Context context) {
		this(context, null);
	}

	/**
	 * 从布局文件加载时使用此构造方法
	 * 
	 * @param context
	 * @param attrs
	 */
	public MoneyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	/**
	 * Defaults are assigned before readAttributes because each getColor and getDimensionPixelSize
	 * call there falls back to the current field value.
	 */
	@SuppressWarnings("deprecation")
	public MoneyView(Context context, AttributeSet attrs, int defStytle) {
		super(context, attrs, defStytle);
		amountColor = Color.parseColor("#f59e26");// 金额颜色
		integerTextSize = spToPx(18);// 金额数字的大小
		decimalTextSize = spToPx(14);// 金额小数点部分的大小
		symbolTextSize = spToPx(12);// 货币的符号大小
		symbolColor = Color.parseColor("#f59e26");// 货币符号
		symbolSpacing = dpToPx(4f);
		integerSpacing = dpToPx(3f);
		decimalSpacing = dpToPx(4f);
		readAttributes(context, attrs, defStytle);

	}

	/**
	 * 读取xml中传递进来的参数
	 */
	@SuppressWarnings("deprecation")
	private void readAttributes(Context context, AttributeSet attrs,
			int defStyle) {
		// Attributes are read by position 0 to 10 in Styleable.MoneyView, so those indices must
		// follow that array's order.
		final TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				Styleable.MoneyView, defStyle, 0);
		moneyText = a.getString(0);
		if (moneyText == null) {
			moneyText = "0.00";// 默认两位小数0.00
		}
		amountColor = a.getColor(1, amountColor);// 默认黄色橙色
		integerTextSize = a.getDimensionPixelSize(2, integerTextSize);
		decimalTextSize = a.getDimensionPixelSize(3, decimalTextSize);
		symbol = a.getString(4);
		symbolTextSize = a.getDimensionPixelSize(5, symbolTextSize);
		symbolColor = a.getColor(6, symbolColor);
		symbolSpacing = a.getDimensionPixelSize(7, symbolSpacing);
		integerSpacing = a.getDimensionPixelSize(8, integerSpacing);
		decimalSpacing = a.getDimensionPixelSize(9, decimalSpacing);
		groupingUsed = a.getBoolean(10, false);
		a.recycle();
		// The Paint and the Rects are created here, so every constructor has to reach this method
		// before the first onMeasure.
		paint = new Paint();
		paint.setAntiAlias(true);
		// setFlags replaces the whole flag set with ANTI_ALIAS_FLAG alone.
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		pointBounds = new Rect();
		digitBounds = new Rect();
		decimalBounds = new Rect();
		symbolBounds = new Rect();
		if (TextUtils.isEmpty(symbol)) {
			symbol = "¥";
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 得到整数部分
		int decimalIndex = moneyText.indexOf(decimalSeparator);
		// indexOf gives -1 when there is no point; using the length instead makes the whole text
		// the integer part, and the fraction's Math.min start then equals the length, giving "".
		// For example "500" gives integer "500" and an empty fraction.
		if (!moneyText.contains(decimalSeparator)) {
			decimalIndex = moneyText.length();
		}
		integerStr = moneyText.substring(0, decimalIndex);
		// Grouping uses the default locale's NumberFormat, so "12232" becomes "12,232" in a locale
		// that groups thousands with commas; a value outside long range throws.
		if (groupingUsed) {
			integerStr = NumberFormat.getInstance().format(
					Long.valueOf(integerStr));
		}
		// 得到小数部分，没有小数点时为空
		decimalStr = moneyText.substring(
				Math.min(decimalIndex + 1, moneyText.length()), moneyText.length());
		// 计算矩形区域，测量整数部分的宽
		paint.setTextSize(integerTextSize);
		paint.getTextBounds(integerStr, 0, integerStr.length(), digitBounds);
		paint.getTextBounds(decimalSeparator, 0, decimalSeparator.length(),
				pointBounds);
		paint.setTextSize(decimalTextSize);
		paint.getTextBounds(decimalStr, 0, decimalStr.length(), decimalBounds);
		paint.setTextSize(symbolTextSize);
		paint.getTextBounds(symbol, 0, symbol.length(), symbolBounds);
		// Example: a symbol 20 px, integer 60, point 8 and fraction 30 px wide, with gaps of 11, 8
		// and 11, give 118 + 30 = 148.
		totalWidth = digitBounds.width() + decimalBounds.width()
				+ symbolBounds.width() + pointBounds.width() + integerSpacing
				+ decimalSpacing + symbolSpacing;
		// 考虑内边距
		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		int wSize = MeasureSpec.getSize(widthMeasureSpec);
		// Every mode other than EXACTLY, AT_MOST included, uses the content width plus horizontal
		// padding and ignores wSize.
		int modeWidth = totalWidth + getPaddingLeft() + getPaddingRight();// wrap_content时使用测量的宽度
		if (wMode == MeasureSpec.EXACTLY) { // match_parent或者确切的数值，使用系统建议的值wSize
			modeWidth = wSize + getPaddingLeft() + getPaddingRight();
		}

		// 测量控件的高度，考虑内边距
		int maxTextSizeHeight = Math.max(integerTextSize, decimalTextSize);
		maxTextSizeHeight = Math.max(maxTextSizeHeight, symbolTextSize);
		paint.setTextSize(maxTextSizeHeight);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		descent = fontMetrics.descent;
		totalHeight = Math.max(digitBounds.height(), decimalBounds.height());
		totalHeight = Math.max(totalHeight, symbolBounds.height())
				+ (int) (descent + 0.5f);

		// Vertical padding is not added here, and outside EXACTLY mode hSize is ignored.
		int modeHeight = totalHeight;
		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		int hSize = MeasureSpec.getSize(heightMeasureSpec);
		if (hMode == MeasureSpec.EXACTLY) {
			modeHeight = hSize; // match_parent或者确切的数值，使用系统建议的值hSize
		}
		// 保存测量宽度和测量高度
		setMeasuredDimension(modeWidth, modeHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With wrap_content the measured width is totalWidth plus both paddings, so paddings of 16
		// and 16 start the symbol at x = 32 / 8 = 4.
		int dx = (getMeasuredWidth() - totalWidth) / 8;// 开始位置
		// The integer division runs before descent is subtracted; with wrap_content the height
		// equals totalHeight, so a totalHeight of 40 and a descent of 8 put the baseline at 32.
		float dy = (getMeasuredHeight() + totalHeight) / 2 - descent;// 基线位置，留出基线之下的高度

		// 绘制货币符号
		paint.setColor(symbolColor);
		paint.setTextSize(symbolTextSize);
		canvas.drawText(symbol, dx, dy, paint);

		// 绘制整数部分
		dx += symbolBounds.width() + symbolSpacing;
		// Each advance adds the previous piece's measured width and its gap, the same terms summed
		// into totalWidth; the amount color also covers the point and the fraction.
		paint.setColor(amountColor);
		paint.setTextSize(integerTextSize);
		canvas.drawText(integerStr, dx, dy, paint);

		// 绘制小数点
		dx += digitBounds.width() + integerSpacing;
		canvas.drawText(decimalSeparator, dx, dy, paint);

		// 绘制小数部分
		dx += pointBounds.width() + decimalSpacing;
		// The smaller fraction shares the baseline, so its bottom lines up with the integer
		// digits.
		paint.setTextSize(decimalTextSize);
		canvas.drawText(decimalStr, dx, dy, paint);
	}

	public String getMoneyText() {
		return moneyText;
	}

	public void setMoneyText(String moneyText) {
		// requestLayout is needed because onMeasure is where the new text is split and measured; a
		// null text makes that step throw NullPointerException. postInvalidate may be called off
		// the UI thread.
		this.moneyText = moneyText;
		requestLayout();// 父类方法：会调用onMeasure，播调用onLayout
		postInvalidate();// 会调用onDraw
	}

	/**
	 * Only stores the flag; it takes effect at the next onMeasure, which is why the class example
	 * sets it before setMoneyText.
	 */
	public void setGroupingUsed(boolean groupingUsed) {
		this.groupingUsed = groupingUsed;
	}

	public Paint getPaint() {
		return paint;
	}

	/**
	 * 将sp转换为px
	 * 
	 * @param sp
	 *            value
	 * @return value
	 */
	private int spToPx(int sp) {
		// The cast truncates, while dpToPx rounds by adding 0.5: at density 2.75, 3dp gives 8.25 +
		// 0.5 = 8.75, cast to 8.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				getResources().getDisplayMetrics());
	}

	private int dpToPx(float dp) {
		final float scale = getContext().getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}
