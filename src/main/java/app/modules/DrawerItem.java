/*
 * Holds one drawer row's title and two drawable resource ids, the normal and the selected icon,
 * read by DrawerAdapter.
 */
package app.modules;

public class DrawerItem {
	
	private String title;
	int icon;
	
	// Id of icon
		int selectedIcon;
	
	public DrawerItem(String title,int icon,int selectedIcon){	
		this.title=title;
		this.icon=icon;
		this.selectedIcon=selectedIcon;
		
	}
	
	public int getSelectedIcon(){
		return selectedIcon;
	}
	
	public int getIcon(){
		return icon;
	}
	
	public String getTitle(){
		return title;
	}

}
