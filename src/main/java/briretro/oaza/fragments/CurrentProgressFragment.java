/*
 * Shows today's intake against the user's goal as a wave-filled circle, with the percent, amount,
 * goal, date and name read from DatabaseManager. These are read when the view is built and again
 * on each onValueChanged call. While the fragment is resumed, the orientation sensor feeds
 * onSensorChanged, which rotates the circle to follow the device's roll. The listener is
 * registered in onResume and removed in onPause. A banner is added only if the stored "ADS" flag
 * is true at creation, and onAdsDisable tears it down later. Taps open the achievement screen or
 * DetailsActivity.
 */
package briretro.oaza.fragments;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import briretro.oaza.R;
import briretro.oaza.activity.DetailsActivity;
import briretro.oaza.activity.MainActivity;
import briretro.oaza.interfaces.AdsViewInterface;
import briretro.oaza.interfaces.RefreshViews;
import briretro.oaza.util.DatabaseManager;
import briretro.oaza.util.Formatter;

import eu.briretro.azautilsandroid.SimpleDataManager;
import eu.briretro.azautilsandroid.ads.AZABanner;

import java.util.Date;
import java.util.Locale;

import me.itangqi.waveloadingview.WaveLoadingView;

public class CurrentProgressFragment extends Fragment implements RefreshViews, View.OnClickListener, SensorEventListener, AdsViewInterface {
	WaveLoadingView waveLoadingView;
	TextView currentProgressTV;
	TextView goalValueTV;
	TextView todayDate;
	TextView name;
	TextView progressTV;
	AZABanner azaBanner;
	private SensorManager mSensorManager;
	/**
	 * Angle the last rotation ended at, in whole degrees; the next animation starts here, so the
	 * view turns smoothly instead of jumping.
	 */
	private float currentDegree = 0f;
	private RotateAnimation ra;
	/**
	 * One interpolator shared by every rotation instead of a new one per sensor event.
	 */
	private AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

	public WaveLoadingView getWaveLoadingView() {
		return waveLoadingView;
	}

	public CurrentProgressFragment() {
	}

	public static CurrentProgressFragment newInstance() {
		return new CurrentProgressFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_current_progress, container, false);
		// The banner exists only when ads are on at creation; otherwise azaBanner stays null,
		// which onAdsDisable checks.
		if (SimpleDataManager.getInstance().getBoolean("ADS", true)) {
			FrameLayout frameLayout = v.findViewById(R.id.frame_banner);
			azaBanner = new AZABanner(getContext());
			frameLayout.addView(azaBanner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			setAdBanner();
		}
		waveLoadingView = v.findViewById(R.id.waveLoadingView);
		waveLoadingView.setAnimDuration(2000);
		setWaveLoadingViewBackground();
		currentProgressTV = v.findViewById(R.id.drink_day_value);
		goalValueTV = v.findViewById(R.id.goal_value);
		todayDate = v.findViewById(R.id.today_date);
		name = v.findViewById(R.id.name_text);
		progressTV = v.findViewById(R.id.progress_text);
		// Fetched here so that onResume, which runs after onCreateView, can register with it.
		mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);

		goalValueTV.setText(Formatter.getValueWithActualUnit(DatabaseManager.getUser().getGoal()));
		todayDate.setText(String.format(Locale.getDefault(), " %s", Formatter.getDate(new Date())));
		name.setText(String.format(Locale.getDefault(), " %s", DatabaseManager.getUser().getName()));
		waveLoadingView.setOnClickListener(this);
		v.findViewById(R.id.drank_view).setOnClickListener(this);
		v.findViewById(R.id.goal_view).setOnClickListener(this);
		setData();
		return v;
	}

	private void setWaveLoadingViewBackground() {
		if (getActivity() != null) {
			DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
			// Width in density-independent pixels picks the shadow size. For example, 1080 px at
			// density 3.0 is 360 dp and takes the small drawable, while 1440 px at density 3.0 is
			// 480 dp and takes the big one.
			float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
			if (dpWidth <= 360) {
				waveLoadingView.setBackground(getResources().getDrawable(R.drawable.circle_shadow_small));
			} else if (dpWidth >= 480) {
				waveLoadingView.setBackground(getResources().getDrawable(R.drawable.circle_shadow_big));
			} else {
				waveLoadingView.setBackground(getResources().getDrawable(R.drawable.circle_shadow_medium));
			}
		}
	}

	private void setData() {
		// Percent of goal, truncated to an int. For example, 1500 drunk against a 2000 goal gives
		// 0.75 * 100 = 75; intake above the goal gives more than 100.
		int value = (int) (((float) DatabaseManager.getTodayDayDrinksValue() / DatabaseManager.getUser().getGoal()) * 100);
		name.setText(String.format(Locale.getDefault(), " %s", DatabaseManager.getUser().getName()));
		waveLoadingView.setProgressValue(value);
		goalValueTV.setText(Formatter.getValueWithActualUnit(DatabaseManager.getUser().getGoal()));
		progressTV.setText(String.format("%s %s", String.valueOf(value), "%"));
		currentProgressTV.setText(Formatter.getValueWithActualUnit(DatabaseManager.getTodayDayDrinksValue()));
	}

	@Override
	public void onValueChanged() {
		setData();
	}

	@Override
	public void onClick(View v) {
		// The goal area opens achievements; the other registered views, the wave circle and the
		// drank area, open DetailsActivity with request code 1.
		if (v.getId() == R.id.goal_view) {
			if (getActivity() instanceof MainActivity) {
				((MainActivity) getActivity()).showFragment(AchievementFragment.newInstance());
			}
		} else {
			Intent intent = new Intent(getContext(), DetailsActivity.class);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// SENSOR_DELAY_GAME gives frequent updates for smooth turning, and each update starts a
		// new animation.
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregistering on pause stops sensor events while the fragment is not in the foreground.
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// For the orientation sensor, values[2] is the roll angle in degrees; it is rounded here
		// to a whole number.
		float degree = Math.round(event.values[2]);
		if (ra != null) {
			// Cancel the running rotation so animations do not pile up at the sensor's rate.
			ra.cancel();
		}
		// Rotates about the view's centre, at 0.5 of its own width and height.
		ra = new RotateAnimation(currentDegree, degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(400);

		// Keeps the final angle after the animation ends, so the next one can start from
		// currentDegree.
		ra.setFillAfter(true);
		ra.setInterpolator(interpolator);

		waveLoadingView.startAnimation(ra);
		currentDegree = degree;
	}

	private void setAdBanner() {
		azaBanner.setAdID(getString(R.string.ad_banner_main_id));
		// Age and gender are sent only when a user record exists; country and language are always
		// sent.
		if (DatabaseManager.getUser() != null){
			azaBanner.addUserParams("age", DatabaseManager.getUser().getAge());
			azaBanner.addUserParams("gender", DatabaseManager.getUser().getSex());
		}
		azaBanner.addUserParams("country", Locale.getDefault().getCountry());
		// Language is added last, through the refresh-named call, after the other parameters are
		// set.
		azaBanner.addUserParamsWithApiRefresh("language", Locale.getDefault().getDisplayLanguage());
	}

	@Override
	public void onAdsDisable() {
		if (azaBanner != null) {
			// Dropping the reference makes later calls to this method do nothing.
			azaBanner.removeAllViews();
			azaBanner = null;
		}
	}
}
