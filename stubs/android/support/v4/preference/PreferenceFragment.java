/*
 * Shows a preference screen inflated from xml in a ListView that the fragment builds in code,
 * binding whichever of screen and list arrives second; PreferenceManager's package-private hooks
 * are reached by reflection, and onPreferenceTreeClick always returns false.
 */
package android.support.v4.preference;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.lang.reflect.Method;

/**
 * Stand-in for the support-library PreferenceFragment backport, which no registry serves: a
 * support Fragment that inflates a preference screen from xml and shows it in a ListView inside a
 * LinearLayout. A click reaches onPreferenceTreeClick after the preference has handled it.
 */
public abstract class PreferenceFragment extends Fragment implements PreferenceManager.OnPreferenceTreeClickListener {

    private static final int FIRST_REQUEST_CODE = 100;

    private PreferenceManager mPreferenceManager;
    private PreferenceScreen mPreferenceScreen;
    private ListView mList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferenceManager = new PreferenceManager(getActivity(), FIRST_REQUEST_CODE);
        invoke("setOnPreferenceTreeClickListener", PreferenceManager.OnPreferenceTreeClickListener.class, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        mList = new ListView(getActivity());
        mList.setId(android.R.id.list);
        layout.addView(mList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if (mPreferenceScreen != null) mPreferenceScreen.bind(mList);
        return layout;
    }

    @Override
    public void onStop() {
        super.onStop();
        invoke("dispatchActivityStop", null, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        invoke("dispatchActivityDestroy", null, null);
    }

    public void addPreferencesFromResource(int preferencesResId) {
        mPreferenceScreen = mPreferenceManager.inflateFromResource(getActivity(), preferencesResId, mPreferenceScreen);
        invoke("setPreferences", PreferenceScreen.class, mPreferenceScreen);
        if (mList != null) mPreferenceScreen.bind(mList);
    }

    public Preference findPreference(CharSequence key) {
        return mPreferenceManager.findPreference(key);
    }

    public ListView getListView() {
        return mList;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        return false;
    }

    /** PreferenceManager keeps these members package-private. */
    private void invoke(String name, Class<?> parameterType, Object argument) {
        try {
            if (parameterType == null) {
                Method method = PreferenceManager.class.getDeclaredMethod(name);
                method.setAccessible(true);
                method.invoke(mPreferenceManager);
            } else {
                Method method = PreferenceManager.class.getDeclaredMethod(name, parameterType);
                method.setAccessible(true);
                method.invoke(mPreferenceManager, argument);
            }
        } catch (Exception e) {
            throw new IllegalStateException("PreferenceManager." + name, e);
        }
    }
}
