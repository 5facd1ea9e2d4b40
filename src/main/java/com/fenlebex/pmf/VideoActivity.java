/*
 * Tutorial screen whose close and skip buttons both go through endTutorial, and which registers
 * itself as the app's current context on create and resume.
 */
package com.fenlebex.pmf;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.common.SharedPreferenceUtility;

/**
 * The app tutorial; closing or skipping it ends the first run, so the tutorial question is not
 * asked again.
 */
public class VideoActivity extends AppCompatActivity {

    @BindView(R.id.tv_close)
    TextView tvClose;
    @BindView(R.id.tv_skip)
    TextView tvSkip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // Binding must happen before the @OnClick handlers can fire.
        ButterKnife.bind(this);
        PMFApplication.setCurrentContext(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PMFApplication.setCurrentContext(this);
    }

    @OnClick(R.id.tv_close)
    void tvCloseClick() {
        endTutorial();
    }

    @OnClick(R.id.tv_skip)
    void skipClick() {
        endTutorial();
    }

    private void endTutorial() {
        // The flag is saved before finish, so it is stored even though the screen closes right
        // away.
        SharedPreferenceUtility.saveIsFirstTime(false);
        finish();
    }
}
