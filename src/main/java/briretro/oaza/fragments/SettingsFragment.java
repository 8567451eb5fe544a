/*
 * Settings menu screen that routes each row tap by view id. The profile, notification, ads and
 * achievement rows ask MainActivity to show the matching fragment. The rating row opens the store
 * listing, and the share row sends a text share intent once Google Play services is confirmed
 * available. The contact section is hidden whenever the view is built. The ads row is hidden
 * through onAdsDisable when the stored ads flag is false.
 */
package briretro.oaza.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import briretro.oaza.R;
import briretro.oaza.activity.MainActivity;
import briretro.oaza.interfaces.AdsViewInterface;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import eu.briretro.azautilsandroid.SimpleDataManager;

import java.util.Locale;

public class SettingsFragment extends Fragment implements View.OnClickListener, AdsViewInterface {

    RelativeLayout achievement;
    RelativeLayout ads;
    RelativeLayout profile;
    RelativeLayout notification;
    RelativeLayout contact;
    RelativeLayout share;
    RelativeLayout rating;
    View adsBorder;
    /**
     * Request code passed to the Play services error dialog.
     */
    static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;

    public SettingsFragment() {
        //default
    }

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        profile = view.findViewById(R.id.profile);
        achievement = view.findViewById(R.id.achievement);
        notification = view.findViewById(R.id.notification);
        ads = view.findViewById(R.id.ads);
        contact = view.findViewById(R.id.contact);
        share = view.findViewById(R.id.share);
        rating = view.findViewById(R.id.rating);
        adsBorder = view.findViewById(R.id.border_ads);

        View contactBorder = view.findViewById(R.id.contact_title);
        View contactCard = view.findViewById(R.id.contact_card);
        // Hidden each time the view is created, so the contact title and card never appear on this
        // screen.
        contactBorder.setVisibility(View.GONE);
        contactCard.setVisibility(View.GONE);


        profile.setOnClickListener(this);
        achievement.setOnClickListener(this);
        notification.setOnClickListener(this);
        ads.setOnClickListener(this);
        contact.setOnClickListener(this);
        share.setOnClickListener(this);
        rating.setOnClickListener(this);

        // The flag defaults to true, so the ads row stays visible unless false was stored. This
        // must run after ads and adsBorder are assigned, because onAdsDisable skips hiding while
        // ads is null.
        if (!SimpleDataManager.getInstance().getBoolean("ADS", true)) onAdsDisable();

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile:
                if (getActivity() instanceof MainActivity)
                    ((MainActivity) getActivity()).showFragment(ProfileFragment.newInstance());
                break;
            case R.id.notification:
                if (getActivity() instanceof MainActivity)
                    ((MainActivity) getActivity()).showFragment(NotificationEnableFragment.newInstance());
                break;
            case R.id.ads:
                if (getActivity() instanceof MainActivity)
                    ((MainActivity) getActivity()).showFragment(AdsFragment.newInstance());
                break;
            case R.id.share:
                shareApp();
                break;
            case R.id.rating:
                if (getContext() != null) {
                    try {
                        // Tries the market: scheme first. If no app handles it,
                        // ActivityNotFoundException is caught and the web store page is opened
                        // instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName())));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
                    }
                }
                break;
            case R.id.achievement:
                if (getActivity() instanceof MainActivity)
                    ((MainActivity) getActivity()).showFragment(AchievementFragment.newInstance());
                break;
        }
    }

    /**
     * When Play services is not available, this offers the resolution dialog and does not share.
     * Otherwise, if the fragment has a context, it shares the check-out text and the store link
     * joined by a newline through a chooser.
     */
    public void shareApp() {
        if (!isGooglePlayServicesAvailable()) {
            acquireGooglePlayServices();
        } else if( getContext() != null ) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(Locale.getDefault(), "%s\n%s", getString(R.string.check_out_app),
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
            shareIntent.setType("text/plain");

            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_using)));
        }
    }

    private boolean isGooglePlayServicesAvailable() {
        // Check that Google Play services is available
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int errorCode = googleAPI.isGooglePlayServicesAvailable(getContext());
        // Any result other than SUCCESS counts as unavailable.
        if (errorCode != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
    }

    private void acquireGooglePlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int errorCode = googleAPI.isGooglePlayServicesAvailable(getActivity());
        // The error dialog is shown only for errors the user can resolve; for other errors the
        // share tap does nothing.
        if (googleAPI.isUserResolvableError(errorCode)) {
            showGooglePlayServicesAvailabilityErrorDialog(errorCode);
        }
    }

    void showGooglePlayServicesAvailabilityErrorDialog(final int errorCode) {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        api.getErrorDialog(getActivity(), errorCode,
                REQUEST_GOOGLE_PLAY_SERVICES).show();
    }

    @Override
    public void onAdsDisable() {
        // The null check covers calls made before onCreateView has assigned the views. adsBorder
        // is assigned in the same step as ads, so it is set whenever ads is.
        if (ads != null) {
            ads.setVisibility(View.GONE);
            adsBorder.setVisibility(View.GONE);
        }
    }
}
