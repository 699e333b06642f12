/*
 * Shows the settings screen as tabbed pages for client, graphics and, in winter mode, winter
 * settings, with thin separators drawn between the tabs. onCreateView inflates the layout and
 * styles the tab strip. onActivityCreated then fills the pager and links the tabs to it. onResume
 * shows a one-time welcome tip about choosing a nickname, remembered through the tip_1 preference.
 */
package app.fragments;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welrovan.config.ConfigLauncher;
import com.rockstargames.samp.R;

import app.adapters.TabPagerAdapter;
import app.config.ConfigPrefs;

public class SettingsTabsFragment extends Fragment {

    /**
     * Both are set in onCreateView and used by onActivityCreated, which runs after it.
     */
    public ViewPager mViewPager;
    public TabLayout mTabLayout;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_settings, container, false);
        mViewPager = view.findViewById(R.id.vpMain);
        mTabLayout = view.findViewById(R.id.tabs);

        // The cast expects the TabLayout's first child to be the LinearLayout holding the tabs.
        // Its divider is a 2 by 1 pixel rectangle in the separator colour, drawn only between tabs
        // with 10 pixels of padding.
        LinearLayout slidingTabStrip = (LinearLayout) mTabLayout.getChildAt(0);
        slidingTabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable dividerDrawable = new GradientDrawable();
        dividerDrawable.setColor(this.getResources().getColor(R.color.separator));
        dividerDrawable.setSize(2, 1);
        slidingTabStrip.setDividerPadding(10);
        slidingTabStrip.setDividerDrawable(dividerDrawable);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        final FragmentActivity fragmentActivity = this.getActivity();
        // The tip is skipped only when tip_1 is stored and true; otherwise it is shown and the
        // flag is saved, so it appears once until the preference is cleared.
        if (new ConfigPrefs().contains(fragmentActivity, "tip_1") && new ConfigPrefs().getBoolean(fragmentActivity, "tip_1")) {
            return;
        }
        com.afollestad.materialdialogs.MaterialDialog.Builder tip1 = new com.afollestad.materialdialogs.MaterialDialog.Builder(fragmentActivity);
        tip1.title("Добро пожаловать в настройки!");
        tip1.content("Первым делом Вам нужно придумать ник-нейм (имя) для своего будущего персонажа\n\nПожалуйста, придумайте оригинальный ник-нейм и обязательно запомните его\nОн понадобиться Вам в дальнейшем для входа в игру\n\nВАЖНО: Если при входе в игру у Вас просит ввести пароль, но Вы еще не играли в игру, то значит, что этот ник-нейм уже занят и Вам нужно придумать новый!");
        // Not cancelable, so the user must press the button to close it.
        tip1.cancelable(false);
        tip1.positiveText("Я всё понял!");
        tip1.show();
        new ConfigPrefs().putBoolean(fragmentActivity, "tip_1", true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupAdapter(mViewPager);
        // The adapter is set first because setupWithViewPager builds the tabs from the pager's
        // current adapter.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public final void setupAdapter(ViewPager viewPager) {
        // The pages are child fragments of this fragment, managed by its child fragment manager.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new SettingsFragment(), "Клиент");
        adapter.addFragment(new GraphicSettingsFragment(), "Графика");

        // Page order sets tab order: client, then graphics, then winter. The winter page exists
        // only if ConfigLauncher.winterMode is true when the adapter is built.
        if (ConfigLauncher.winterMode) {
            adapter.addFragment(new WinterModeFragment(), "Зима");
        }

        viewPager.setAdapter(adapter);
    }

}
