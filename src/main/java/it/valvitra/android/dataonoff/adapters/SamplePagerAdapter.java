/*
 * Supplies a five-page tab pager with a fragment, title and icon for each page. The constructor
 * creates all five fragments once and stores them in an array, so getItem returns the same
 * instance for a position each time instead of building a new one. Titles and icons come from
 * resource-id arrays indexed by the same position. getCount uses the title array's length, so the
 * title, icon and fragment arrays must keep the same length and order.
 */
package it.valvitra.android.dataonoff.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import it.valvitra.android.dataonoff.R;
import it.valvitra.android.dataonoff.fragments.AutomationFragment;
import it.valvitra.android.dataonoff.fragments.HistoryFragment;
import it.valvitra.android.dataonoff.fragments.InfoFragment;
import it.valvitra.android.dataonoff.fragments.PersonalizationFragment;
import it.valvitra.android.dataonoff.fragments.SettingsFragment;
import it.valvitra.android.dataonoff.utils.LLog;

public class SamplePagerAdapter extends FragmentPagerAdapter {

    /**
     * The length of this array is the page count. Positions 0 to 4 pair with the info, settings,
     * automation, personalization and history fragments, in the order initFragments stores them.
     */
    private int[] mPageTitleIds = new int[]{
            R.string.app_name,
            R.string.tab_title_settings,
            R.string.tab_title_auto,
            R.string.tab_title_style,
            R.string.tab_title_history
    };
    private int[] pagerLayoutIds = new int[]{
            R.layout.pager_item_0,
            R.layout.pager_item_1,
            R.layout.pager_item_2,
            R.layout.pager_item_3,
            R.layout.pager_item_4
    };
    /**
     * getIcon reads this with the same position used for titles, so entry 3 is the icon for the
     * personalization page.
     */
    private int[] mPageIconIds = new int[]{
            R.drawable.ic_info_white_24dp,
            R.drawable.ic_settings_white_24dp,
            R.drawable.ic_schedule_white_24dp,
            R.drawable.ic_palette_white_24dp,
            R.drawable.ic_history_white_24dp
    };
    private FragmentActivity mContext;
    /**
     * initFragments fills all five slots. getItem reads the array directly, so a position above 4
     * throws ArrayIndexOutOfBoundsException.
     */
    private Fragment[] fragments = new Fragment[5];
    private Fragment infoFragment, automationFragment, styleFragment, historyFragment, settingsFragment;

    public SamplePagerAdapter(FragmentActivity context) {
        super(context.getSupportFragmentManager());
        mContext = context;
        initFragments();
    }

    @Override
    public int getCount() {
        return mPageTitleIds.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The id is resolved through the activity on each call. For example, position 1 gives the
        // text of tab_title_settings.
        return mContext.getString(mPageTitleIds[position]);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    /**
     * Returns the instance created in initFragments, which is the fragment the pager shows at
     * position 0.
     */
    public InfoFragment getInfoFragment() {
        return (InfoFragment) infoFragment;
    }

    public int getIcon(int position) {
        return mPageIconIds[position];
    }

    /**
     * Called from the constructor, so the array is full before the pager first calls getItem.
     */
    private void initFragments() {
        LLog.error(this, "initFragments");
        infoFragment = new InfoFragment();
        settingsFragment = new SettingsFragment();
        automationFragment = new AutomationFragment();
        styleFragment = new PersonalizationFragment();
        historyFragment = new HistoryFragment();
        fragments[0] = infoFragment;
        fragments[1] = settingsFragment;
        fragments[2] = automationFragment;
        fragments[3] = styleFragment;
        fragments[4] = historyFragment;
    }

}
