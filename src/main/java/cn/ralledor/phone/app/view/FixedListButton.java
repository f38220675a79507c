/*
 * Button that does not take the pressed state while its parent View is pressed, so pressing a
 * surrounding row does not highlight it.
 */
package cn.ralledor.phone.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class FixedListButton extends Button {
    
    public FixedListButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public FixedListButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public FixedListButton(Context context) {
        super(context);
    }
    
    public void setPressed(boolean pressed) {
    	// A false value always passes through so the button can still unpress.
    	if(!pressed ||!(getParent() instanceof View)||!((View)getParent()).isPressed())
    		super.setPressed(pressed); 
    }
}
