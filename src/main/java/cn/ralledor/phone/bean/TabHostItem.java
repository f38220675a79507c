/*
 * Holds one tab's definition: the fragment class to show, a drawable resource id stored as an int,
 * and a title string, set either by the three-argument constructor or by the setters.
 */
package cn.ralledor.phone.bean;

public class TabHostItem {
	public Class getFragmentClass() {
		return fragmentClass;
	}

	public void setFragmentClass(Class fragmentClass) {
		this.fragmentClass = fragmentClass;
	}

	public int getTabDrawable() {
		return tabDrawable;
	}

	public void setTabDrawable(int tabDrawable) {
		this.tabDrawable = tabDrawable;
	}

	public String getTabTitle() {
		return tabTitle;
	}

	public void setTabTitle(String tabTitle) {
		this.tabTitle = tabTitle;
	}

	private Class fragmentClass;
	private int tabDrawable;
	private String tabTitle;

	/**
	 * Stores the arguments as given, without null checks.
	 */
	public TabHostItem(Class ClassFragment, int TabDrawable, String TabTitle) {
		fragmentClass = ClassFragment;
		tabDrawable = TabDrawable;
		tabTitle = TabTitle;
	}

	public TabHostItem() {
		super();
	}
}
