/*
 * Keeps fragments and their tab titles in two lists that addFragment fills in step, so index i of
 * each list belongs to the same page.
 */
package app.modules;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private final List fragments = new ArrayList();
    private final List titles = new ArrayList();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title){
        fragments.add(fragment);
        titles.add(title);
    }
    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return (Fragment) fragments.get(i);
    }

    @Override
    public CharSequence getPageTitle(int position){
        return (CharSequence) titles.get(position);
    }

    /**
     * Returns the stored fragment, which is null only if null was added; an index outside
     * 0..getCount()-1 throws.
     */
    public Fragment getFragmentAt(int position) {
        Fragment fragment = (Fragment) fragments.get(position);
        if (fragment != null) {
            return fragment;
        }
        return null;
    }
}
