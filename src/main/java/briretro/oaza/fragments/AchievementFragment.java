/*
 * Shows three achievements: days since start, total fluid drunk, and weeks with fluid. Each has a
 * row of icons, a progress text and a medal. onCreateView binds the views and fills the icon lists
 * through getImageViews, then setAchievements reads counts from DatabaseManager and completion
 * flags from SimpleDataManager. When a goal is first reached, its flag is saved and the medal
 * stays at full opacity. The completed texts and full icon rows appear only on a later view, which
 * reads the saved flag and no longer depends on the current count.
 */
package briretro.oaza.fragments;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import briretro.oaza.R;
import briretro.oaza.activity.MainActivity;
import briretro.oaza.util.DatabaseManager;

import eu.briretro.azautilsandroid.SimpleDataManager;
import eu.briretro.azautilsandroid.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AchievementFragment extends Fragment implements View.OnClickListener {
    ImageView back;
    TextView achievement_1_progress;
    TextView achievement_2_progress;
    TextView achievement_3_progress;
    TextView achievement_1_motivation;
    TextView achievement_2_motivation;
    TextView achievement_3_motivation;
    private ImageView mDaysFromStartMedal;
    private ImageView mFluidsCountMedal;
    private ImageView mDaysWithFluidMedal;
    /**
     * Icon lists in layout child order, so index i stands for day, glass or week i + 1.
     */
    private List<ImageView> mDaysFromStart = new ArrayList<>();
    private List<ImageView> mFluidsCount = new ArrayList<>();
    private List<ImageView> mDaysWithFluid = new ArrayList<>();

    public static AchievementFragment newInstance() {
        return new AchievementFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the host activity to portrait as soon as this fragment is created; getActivity()
        // can be null here, so it is checked.
        if(getActivity()!=null){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a MainActivity host has its floating button hidden; other hosts are left as they
        // are.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).hideFab();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_achievement, container, false);
        back = view.findViewById(R.id.back);
        back.setOnClickListener(this);

        achievement_1_progress = view.findViewById(R.id.achievement_1_progress);
        achievement_2_progress = view.findViewById(R.id.achievement_2_progress);
        achievement_3_progress = view.findViewById(R.id.achievement_3_progress);
        achievement_1_motivation = view.findViewById(R.id.achievement_1_motivation);
        achievement_2_motivation = view.findViewById(R.id.achievement_2_motivation);
        achievement_3_motivation = view.findViewById(R.id.achievement_3_motivation);
        // getImageViews must run before setAchievements, which indexes the lists it fills.
        getImageViews(view);
        setAchievements();

        return view;
    }

    /**
     * Every child of the three containers is cast to ImageView, so those layouts must hold only
     * ImageViews. Icons of an earlier view are dropped first.
     */
    private void getImageViews(View view) {
        mDaysFromStart.clear();
        mFluidsCount.clear();
        mDaysWithFluid.clear();
        LinearLayout calendar = view.findViewById(R.id.calendar_days);
        for (int i = 0; i < calendar.getChildCount(); i++) {
            mDaysFromStart.add((ImageView) calendar.getChildAt(i));
        }
        mDaysFromStartMedal = view.findViewById(R.id.days_medal_image);
        LinearLayout drunkFluids = view.findViewById(R.id.calendar);
        for (int i = 0; i < drunkFluids.getChildCount(); i++) {
            mFluidsCount.add((ImageView) drunkFluids.getChildAt(i));
        }
        mFluidsCountMedal = view.findViewById(R.id.motivation_star_image);
        LinearLayout daysWithFluid = view.findViewById(R.id.clocks);
        for (int i = 0; i < daysWithFluid.getChildCount(); i++) {
            mDaysWithFluid.add((ImageView) daysWithFluid.getChildAt(i));
        }
        mDaysWithFluidMedal = view.findViewById(R.id.motivation_weeks_image);
    }

    private void setAchievements() {
        int days;
        // Completed state: every calendar icon is set to its full image. The drawable id comes
        // from reflection on the R.drawable field named from "ic_calendar_", i + 1 and "_full". A
        // failed lookup only prints the stack trace and moves on to the next icon.
        if (SimpleDataManager.getInstance().getBoolean("daysFromStartAchiv", false)) {
            for (int i = 0; i < mDaysFromStart.size(); i++) {
                try {
                    achievement_1_motivation.setText(getString(R.string.achievement_1_motivation_complete));
                    achievement_1_progress.setVisibility(View.GONE);
                    int res = R.drawable.class.getField(Utils.addObjectsToString("ic_calendar_", (i + 1), "_full")).getInt(null);
                    mDaysFromStart.get(i).setImageResource(res);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            days = DatabaseManager.checkDaysFromStart();
            // The text shows the days left, 6 - days and never below 0. For example, days = 4 shows 2.
            achievement_1_progress.setText(String.format(Locale.getDefault(), "%s %d %s", getString(R.string.achievement_1_desc_part1), Math.max(0, 6 - days), getString(R.string.achievement_1_desc_part2)));
            // Six days meets the goal, so the flag is saved; the completed text takes effect on
            // the next view.
            if (days >= 6) {
                SimpleDataManager.getInstance().saveBoolean("daysFromStartAchiv", true);
            } else {
                // An unmet goal dims its medal to 60% opacity; the other two achievements use the
                // same rule.
                mDaysFromStartMedal.setAlpha(0.6F);
            }
            // Fills the first min(days, 6) icons, so the row needs at least that many children.
            // Example: days = 4 fills icons 1 to 4, and days = 9 fills 6.
            for (int i = 0; i < (days > 6 ? 6 : days); i++) {
                int res = Utils.getDrawableRes(getActivity(), Utils.addObjectsToString("ic_calendar_", (i + 1), "_full"));
                mDaysFromStart.get(i).setImageResource(res);
            }
        }
        // The cast applies to the total before the division, so this is whole units after integer
        // division: a total of 2500 gives 2. The formatted value below keeps one decimal and shows
        // 2.5 in the default locale's format.
        int drunkFluid = (int) DatabaseManager.checkValueDrunkFluids() / 1000;
        String value = String.format(Locale.getDefault(), "%.1f", DatabaseManager.checkValueDrunkFluids() / 1000f);
        // Completed state: all glasses are full, and the text still reports the current total.
        if (SimpleDataManager.getInstance().getBoolean("drunkFluidsAchiv", false)) {
            achievement_2_motivation.setText(getString(R.string.achievement_2_motivation_complete));
            achievement_2_progress.setText(String.format(Locale.getDefault(), "%s %s %s", getString(R.string.achievement_2_desc_part1), value, getString(R.string.achievement_2_desc_part2)));
            for (int i = 0; i < mFluidsCount.size(); i++) {
                mFluidsCount.get(i).setImageResource(R.drawable.ic_glass_full);
            }
        } else {
            // The goal is 30 whole units, compared after truncation, so a total of 29999 does not
            // reach it.
            if (drunkFluid >= 30) {
                SimpleDataManager.getInstance().saveBoolean("drunkFluidsAchiv", true);
            } else {
                mFluidsCountMedal.setAlpha(0.6F);
            }
            achievement_2_progress.setText(String.format(Locale.getDefault(), "%s %s %s", getString(R.string.achievement_2_desc_part1), value, getString(R.string.achievement_2_desc_part2)));
            // Each glass stands for 5 whole units: glass i + 1 is full once drunkFluid reaches (i
            // + 1) * 5. Example: drunkFluid = 12 fills glasses 1 and 2, and the third needs 15.
            int quota = 5;
            for (int i = 0; i < mFluidsCount.size(); i++) {
                if ((i + 1) * quota <= drunkFluid) {
                    mFluidsCount.get(i).setImageResource(R.drawable.ic_glass_full);
                } else {
                    mFluidsCount.get(i).setImageResource(R.drawable.ic_glass_empty);
                }
            }
        }
        // The days variable is reused for the third achievement. It is shown in whole weeks, so 20
        // days reports 2.
        days = DatabaseManager.checkDaysWithFluid();
        if (SimpleDataManager.getInstance().getBoolean("daysWithFluidAchiv", false)) {
            achievement_3_motivation.setText(getString(R.string.achievement_3_motivation_complete));
            achievement_3_progress.setText(String.format(Locale.getDefault(), "%s %d %s", getString(R.string.achievement_3_desc_part1), days / 7, getString(R.string.achievement_3_desc_part2)));
            for (int i = 0; i < mDaysWithFluid.size(); i++) {
                mDaysWithFluid.get(i).setImageResource(R.drawable.ic_clock_full);
            }
        } else {
            // The goal is six whole weeks, that is 42 days or more.
            if (days / 7 >= 6) {
                SimpleDataManager.getInstance().saveBoolean("daysWithFluidAchiv", true);
            } else {
                mDaysWithFluidMedal.setAlpha(0.6F);
            }
            achievement_3_progress.setText(String.format(Locale.getDefault(), "%s %d %s", getString(R.string.achievement_3_desc_part1), days / 7, getString(R.string.achievement_3_desc_part2)));
            // Fills min(days / 7, 6) clocks; 20 days fills 2.
            for (int i = 0; i < (days / 7 < 6 ? days / 7 : 6); i++) {
                mDaysWithFluid.get(i).setImageResource(R.drawable.ic_clock_full);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, so any click here leaves the
        // screen.
        getActivity().onBackPressed();
    }
}
