// Stand-in for the maker's in-house interstitial screen (eu.briretro.azautilsandroid.ads); not the
// real library. It shows the ad model's content in a WebView with a close button.
package eu.briretro.azautilsandroid.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import eu.briretro.azautilsandroid.ads.model.AzaAdModel;

public class AZAInterstitialActivity extends Activity {

    private static final String EXTRA_AD_MODEL = "adModel";

    public static void startInterstitialActivity(Activity activity, AzaAdModel adModel) {
        Intent intent = new Intent(activity, AZAInterstitialActivity.class);
        intent.putExtra(EXTRA_AD_MODEL, adModel);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AzaAdModel adModel = (AzaAdModel) getIntent().getSerializableExtra(EXTRA_AD_MODEL);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        WebView webView = new WebView(this);
        if ("url".equals(adModel.type)) {
            webView.loadUrl(adModel.content);
        } else if ("plain".equals(adModel.type)) {
            webView.loadUrl(adModel.imgUrl);
        } else {
            webView.loadData(adModel.content, "text/html; charset=UTF-8", null);
        }
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(layout);
    }
}
