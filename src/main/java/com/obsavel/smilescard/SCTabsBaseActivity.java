/*
 * Drives an action-bar tab screen where each tab keeps its own back stack of fragments, and the
 * top fragment of the shown tab fills the content area. Subclasses declare tabs in addTabs through
 * addTab, which registers a stack in mStacks and a position in mTabIndex before attaching a
 * TabSelectListener. Selecting a tab then shows its stack top, or a newly made fragment when the
 * stack is empty. pushFragments, popFragments and GoToTab move between fragments, while lastTabTag
 * records the shown tab so back presses and activity results reach that tab's top fragment.
 * mStacks, mTabIndex and lastTabTag are static, shared by every instance, and the two maps are
 * rebuilt in each onCreate.
 */
package com.obsavel.smilescard;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.obsavel.smilescard.fragments.OnBackPressedListener;
import com.obsavel.smilescard.fragments.SearchMerchantsFragment_;
import com.obsavel.smilescard.helpers.AccountHelper;
import com.obsavel.smilescard.helpers.DialogHelper;
import com.obsavel.smilescard.helpers.IOnClickListener;
import com.obsavel.smilescard.models.Merchant;
import com.obsavel.smilescard.models.OutletOfMerchant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class SCTabsBaseActivity extends SCBaseActivity {
    /**
     * Static, so results set through one instance are seen by every instance; this class only
     * stores and returns the map.
     */
    private static HashMap<Merchant, ArrayList<OutletOfMerchant>> searchResults = null;
    /**
     * Navigation index recorded in onTabUnselected; backFocusTab reselects it when the login
     * prompt is dismissed.
     */
    private int lastTabindex = 0;
    private boolean isFirstLaunch = true; //Login check on tabs is skipped until the first tab is shown
    /**
     * Maps a tab tag to its fragment stack; the top element is the fragment shown for that tab.
     */
    protected static HashMap<String, Stack<Fragment>> mStacks;
    /**
     * Maps a tab tag to its position in the action bar; GoToTab relies on it matching the bar's
     * real order.
     */
    protected static HashMap<String, Integer> mTabIndex;
    /**
     * True when the fragment last placed in the content area is exactly SearchMerchantsFragment_;
     * both pushFragments and popFragments set it.
     */
    protected boolean inSearchView;
    /**
     * Tag of the tab whose stack is on screen, set only in onTabSelected; popFragments,
     * onBackPressed, isCanGoBack and onActivityResult all read it.
     */
    private static String lastTabTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both maps must exist before setupTabs runs, because addTab writes into them; fresh maps
        // drop stacks left by any earlier instance.
        mStacks = new HashMap<String, Stack<Fragment>>();
        mTabIndex = new HashMap<String, Integer>();
        setupTabs(savedInstanceState);
    }

    /**
     * Switches the bar to tabs mode, lets the subclass add tabs, then selects the saved index or
     * position 1; that selection fires onTabSelected, which puts the first fragment on screen. The
     * default index 1 needs addTabs to have added at least two tabs.
     */
    void setupTabs(Bundle savedInstanceState){
        //Show actionbar tab
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        addTabs();

        if(savedInstanceState!=null){
            getSupportActionBar().setSelectedNavigationItem(savedInstanceState.getInt("tab_index"));
        }else{
            getSupportActionBar().setSelectedNavigationItem(1); //Default selected tab on first launch
        }
    }
    /**
     * Hook for subclasses, empty here; overrides call addTab once per tab in display order.
     */
    protected void addTabs(){

    }
    protected <T extends Fragment> void addTab(String tabTag, int resIdTabTitle, int resIdTabIcon, Class<T> fragmentClass){
        mStacks.put(tabTag, new Stack<Fragment>());
        // The index is read after the put, so appended tabs get 0, 1, 2 in order; for example the
        // third new tag makes size 3 and index 2.
        mTabIndex.put(tabTag, mStacks.size()-1);
        ActionBar.Tab tab = getSupportActionBar().newTab().setTag(tabTag);
        // The custom view has to be set before findViewById can reach the icon and title views
        // inside it.
        tab.setCustomView(R.layout.sc_custom_actionbar_tab_view);
        //Set tab icon
        ImageView imgIcon = (ImageView)tab.getCustomView().findViewById(R.id.sc_custom_actionbar_tab_imgIcon);
        imgIcon.setImageResource(resIdTabIcon);
        //Set tab title
        TextView txtTitle = (TextView) tab.getCustomView().findViewById(R.id.sc_custom_actionbar_tab_txtTitle);
        txtTitle.setText(resIdTabTitle);

        // The listener keeps the tag and fragment class, so the tab's first fragment is created
        // only when the tab is first selected.
        tab.setTabListener(new TabSelectListener<T>(this, tabTag, fragmentClass));
        getSupportActionBar().addTab(tab);
    }
    /**
     * Inserts the tab at position. The tabs from that position on move one place right, and
     * mTabIndex records the new places, so GoToTab selects by the real index.
     */
    protected <T extends Fragment> void addTab(String tabTag, int resIdTabTitle, int resIdTabIcon, Class<T> fragmentClass, int position){
        mStacks.put(tabTag, new Stack<Fragment>());
        // Worked example: with a=0, b=1, c=2, inserting d at 1 shifts b to 2 and c to 3, then d
        // gets 1.
        for (String tag : mTabIndex.keySet())
            if (mTabIndex.get(tag) >= position)
                mTabIndex.put(tag, mTabIndex.get(tag) + 1);
        mTabIndex.put(tabTag, position);
        ActionBar.Tab tab = getSupportActionBar().newTab().setTag(tabTag);
        tab.setCustomView(R.layout.sc_custom_actionbar_tab_view);
        //Set tab icon
        ImageView imgIcon = (ImageView)tab.getCustomView().findViewById(R.id.sc_custom_actionbar_tab_imgIcon);
        imgIcon.setImageResource(resIdTabIcon);
        //Set tab title
        TextView txtTitle = (TextView) tab.getCustomView().findViewById(R.id.sc_custom_actionbar_tab_txtTitle);
        txtTitle.setText(resIdTabTitle);

        tab.setTabListener(new TabSelectListener<T>(this, tabTag, fragmentClass));
        getSupportActionBar().addTab(tab, position);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "tab_index", the key setupTabs reads back after recreation.
        outState.putInt("tab_index", getSupportActionBar().getSelectedNavigationIndex());
    }

    /**
     * When user click to poin status tab, but user does not logged in, system will show dialog to login and back to last tab
     */
    public void backFocusTab(){
        getSupportActionBar().setSelectedNavigationItem(lastTabindex);
    }

    /**
     * shouldAdd is false when re-showing a fragment already on top of its stack, so the stack
     * stays unchanged. replace swaps whatever sits in android.R.id.content, and commit schedules
     * the transaction rather than running it at once.
     */
    public void pushFragments(String tag, Fragment fragment, boolean shouldAnimate, boolean shouldAdd) {
        if(shouldAdd)
            mStacks.get(tag).push(fragment);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        if(shouldAnimate)
            ft.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit);
        ft.replace(android.R.id.content, fragment);
        ft.commit();

        // Compares exact classes, so a subclass of SearchMerchantsFragment_ leaves inSearchView
        // false.
        if (fragment.getClass() == SearchMerchantsFragment_.class) {
            inSearchView = true;
        } else {
            inSearchView = false;
        }
    }

    /**
     * The fragment is pushed before the tab is selected, so onTabSelected finds a non-empty stack
     * and shows this fragment without creating a new one. When the tab is already selected, the
     * action bar calls onTabReselected instead, which clears the stack.
     */
    public void GoToTab(String tabTag, Fragment fragment){
        //Add fragment to tabs stack
        mStacks.get(tabTag).add(fragment);
        //Get index of tab by tab tag
        int index = mTabIndex.get(tabTag);
        //Go to tab
        getSupportActionBar().setSelectedNavigationItem(index);
    }

    public void popFragments() {
        //Get last fragment before this
        Stack<Fragment> lastTabStack = mStacks.get(lastTabTag);
        int stackSize = lastTabStack.size();
        // onBackPressed calls this only when isCanGoBack is true, so the index is the one just
        // under the top; for example size 3 gives index 1.
        int index = stackSize>1 ? stackSize-2 : 0;
        // Read before the pop; after the pop this fragment becomes the new top of the stack.
        Fragment fragment = lastTabStack.elementAt( index );

        //Pop current fragment
		mStacks.get(lastTabTag).pop();

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // Uses the same slide animation as a forward push.
        ft.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit);
        ft.replace(android.R.id.content, fragment);
        ft.commit();

        if (fragment.getClass() == SearchMerchantsFragment_.class) {
            inSearchView = true;
        } else {
            inSearchView = false;
        }
    }

    @Override
    public void onBackPressed() {
        // The top fragment of the current tab must implement OnBackPressedListener, or the cast
        // fails; a true return means the fragment handled back itself.
        OnBackPressedListener backListener = (OnBackPressedListener) mStacks.get(lastTabTag).lastElement();
        if (!backListener.onBackPressed()) {
            // With only the root fragment left, back asks for confirmation, and the activity
            // finishes only from the dialog's listener.
            if (isCanGoBack()) {
                popFragments();
            } else {
                DialogHelper dialog = new DialogHelper(this);
                dialog.confirm(R.string.sc_confirm, R.string.sc_do_you_want_to_exit, new IOnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }
        }
    }

	/**
	 * The root fragment is never popped, so going back needs at least two fragments in the current
	 * tab's stack.
	 */
	public boolean isCanGoBack(){
		return mStacks.get(lastTabTag).size()>1;
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An empty stack has no fragment to forward the result to.
        if (mStacks.get(lastTabTag).size() == 0) {
            return;
        }

        //Forward the result to the fragment on top of the current tab
        mStacks.get(lastTabTag).lastElement().onActivityResult (requestCode, resultCode, data);
    }

    /**
     * One listener per tab; myFragment holds the last fragment this listener created.
     */
    private class TabSelectListener<T extends Fragment> implements ActionBar.TabListener{
        private final SherlockFragmentActivity activity;
        private final Class<T> fragmentClass;
        private final String tabTag;
        private Fragment myFragment;

        public TabSelectListener(SherlockFragmentActivity activity, String tabTag, Class<T> fragmentClass) {
            this.activity = activity;
            this.tabTag = tabTag;
            this.fragmentClass = fragmentClass;
        }

        /**
         * On first launch the login check is skipped, so the tab selected at startup opens even
         * for the "poin_status" or "qrcode" tags.
         */
        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            //Tabs that need a logged in user ask to login instead
            if (!isFirstLaunch
                    && (tabTag.equals("poin_status") || tabTag.equals("qrcode"))
                    && !AccountHelper.isLogined()) {
                // When blocked, lastTabTag is not changed, so back presses and results still go to
                // the previous tab's stack. The negative listener calls backFocusTab to reselect
                // the previous tab.
                DialogHelper dialog = new DialogHelper(activity);
                dialog.confirm(
                    R.string.sc_activity_login_needLoginTitle,
                    R.string.sc_activity_login_needLoginMessage,
                    R.drawable.ims_ic_notice,
                    new IOnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goLoginActivity();
                        }
                    },
                    new IOnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            backFocusTab();
                        }
                    }
                );
            } else {
                // Cleared on the first selection that is not blocked; every later selection of a
                // login tab is checked.
                isFirstLaunch = false;
                //Check if this fragment already in the stack.
                //if fragment exist in stack, push this fragment to top of stack
                //else, init new fragment then push fragment to top of stack
                if(mStacks.get(tabTag).size() == 0){
                    // Fragment.instantiate builds the fragment through its public no-argument
                    // constructor.
                    myFragment = Fragment.instantiate(activity, fragmentClass.getName());
                    pushFragments(tabTag, myFragment, false, true);
                    lastTabTag = tabTag;
                }else{
                    // Passing false keeps the stack as it is, since this fragment is already its
                    // top; a fragment queued by GoToTab is shown this way.
                    pushFragments(tabTag, mStacks.get(tabTag).lastElement(), false, false);
                    lastTabTag = tabTag;
                }
            }
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            // Stored so backFocusTab can return here if the newly selected tab is blocked by the
            // login check.
            lastTabindex = getSupportActionBar().getSelectedNavigationIndex();
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            if (!isFirstLaunch
                    && (tabTag.equals("poin_status") || tabTag.equals("qrcode"))
                    && !AccountHelper.isLogined()) {
                DialogHelper dialog = new DialogHelper(activity);
                dialog.confirm(
                    R.string.sc_activity_login_needLoginTitle,
                    R.string.sc_activity_login_needLoginMessage,
                    R.drawable.ims_ic_notice,
                    new IOnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goLoginActivity();
                        }
                    },
                    new IOnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            backFocusTab();
                        }
                    }
                );
            } else {
                // Tapping the current tab again drops its whole stack and starts a new root
                // fragment, returning the tab to its first screen; tab.getTag() is the same tabTag
                // set in addTab.
                mStacks.get(tab.getTag()).clear();
                myFragment = Fragment.instantiate(activity, fragmentClass.getName());
                pushFragments(tabTag, myFragment, false, true);
            }
        }
    }


    /**
     * The map is static, so results set through any instance are returned here.
     */
    public HashMap<Merchant, ArrayList<OutletOfMerchant>> getSearchResults() {
        return searchResults;
    }

    public void setSearchResults(
            HashMap<Merchant, ArrayList<OutletOfMerchant>> searchResults) {
        SCTabsBaseActivity.searchResults = searchResults;
    }
}
