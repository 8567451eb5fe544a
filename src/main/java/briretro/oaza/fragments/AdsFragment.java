/*
 * Shows the ad setting as a switch and a label. The switch starts from the stored "ADS" flag,
 * which counts as on when it was never stored. Turning the switch off does not turn it off: it
 * snaps back on and, when the host is MainActivity, starts the "remove_ads" purchase. This
 * fragment never writes the flag itself.
 */
package briretro.oaza.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import briretro.oaza.R;
import briretro.oaza.activity.MainActivity;

import eu.briretro.azautilsandroid.SimpleDataManager;

public class AdsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	ImageView back;
	TextView adsText;
	Switch adsSwitch;

	public AdsFragment() {
	}

	public static AdsFragment newInstance() {
		return new AdsFragment();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_ads, container, false);
		back = v.findViewById(R.id.back);
		adsText = v.findViewById(R.id.ads_text);
		adsSwitch = v.findViewById(R.id.ads_switch);
		// Default true means ads stay on until the flag is stored as false.
		adsSwitch.setChecked(SimpleDataManager.getInstance().getBoolean("ADS", true));
		setText(adsSwitch.isChecked());
		adsSwitch.setOnCheckedChangeListener(this);
		back.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			getActivity().onBackPressed();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).hideFab();
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Forcing the switch back on calls this listener again with true, which does nothing, so
		// the switch only ever starts the purchase.
		buttonView.setChecked(true);
		if (!isChecked) {
			if (getActivity() instanceof MainActivity) {
				((MainActivity) getActivity()).paymentsManager.getBp().purchase(getActivity(), "remove_ads");
			}
		}
	}

	private void setText(boolean b) {
		// True (ads on) shows the text offering to disable them; false shows the text offering to
		// enable them.
		if (b) {
			adsText.setText(getString(R.string.ads_disable));
		} else {
			adsText.setText(getString(R.string.ads_enable));
		}
	}
}
