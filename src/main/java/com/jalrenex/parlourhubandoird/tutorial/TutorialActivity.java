/*
 * Runs the three-page tutorial in a ViewPager with a page indicator and Prev/Next buttons. The
 * page listener keeps the buttons in step with the current page, and the Next button's label
 * doubles as its mode: NEXT moves forward, while START on the last page records that the tutorial
 * was shown and opens AllPinActivity. onActivityResult sends a successful login result to
 * MainActivity or AllPinActivity depending on its isUserLogin extra. FadeOutTransformation makes
 * page changes cross-fade instead of slide.
 */
package com.jalrenex.parlourhubandoird.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import com.jalrenex.parlourhubandoird.MainActivity;
import com.jalrenex.parlourhubandoird.R;
import com.jalrenex.parlourhubandoird.adapter.TutorialAdapter;
import com.jalrenex.parlourhubandoird.common.PrefUtils;
import com.jalrenex.parlourhubandoird.fragment.AllPinActivity;
import com.rd.PageIndicatorView;

public class TutorialActivity extends AppCompatActivity {

    AppCompatActivity act;
    ViewPager vpTutorial;
    PageIndicatorView piTutorial;
    AppCompatTextView btnPrev, btnNext;
    /**
     * Request code that onActivityResult matches when routing a login result.
     */
    private static final int REQUEST_FOR_LOGIN = 1;

    private TutorialAdapter tutorialAdapter;
    private static final int REQUEST_PERMISSION_BOTH = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        act = this;
        vpTutorial = findViewById(R.id.vp_Tutorial);
        piTutorial = findViewById(R.id.indicator_Tutorial);
        btnPrev = findViewById(R.id.btn_Tutorial_Prev);
        btnNext = findViewById(R.id.btn_Tutorial_Next);

        tutorialAdapter = new TutorialAdapter(getSupportFragmentManager());
        vpTutorial.setAdapter(tutorialAdapter);
        // A limit of 3 keeps all three tutorial pages alive, so swiping never recreates a fragment
        // or reloads its image.
        vpTutorial.setOffscreenPageLimit(3);
        piTutorial.setViewPager(vpTutorial);
        // Attaching the indicator before setting the transformer makes it track this pager.
        vpTutorial.setPageTransformer(true, new FadeOutTransformation());

        vpTutorial.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 2 is treated as the last page, which matches the three tutorial
                // fragments. If the adapter's page count changes, this check and the START
                // handling must change with it.
                if (position == 0) {
                    btnPrev.setVisibility(View.INVISIBLE);
                    btnNext.setText("NEXT");
                } else if (position == 2) {
                    btnPrev.setVisibility(View.VISIBLE);
                    btnNext.setText("START");
                } else {
                    btnPrev.setVisibility(View.VISIBLE);
                    btnNext.setText("NEXT");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prev is invisible on page 0 and so cannot be tapped there; ViewPager also clamps
                // an index of -1 back to 0.
                vpTutorial.setCurrentItem(vpTutorial.getCurrentItem() - 1, true);
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's text is the only state used here. Changing the NEXT label in the
                // page listener without updating this comparison would make every tap act as
                // START.
                if (btnNext.getText().toString().toLowerCase().equals("next")) {
                    vpTutorial.setCurrentItem(vpTutorial.getCurrentItem() + 1, true);
                } else {
                    // The flag is saved before the next screen opens. This activity is not
                    // finished, so Back returns to it.
                    PrefUtils.saveIsTutorialShown(act, true);

                    Intent intent = new Intent(act, AllPinActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_FOR_LOGIN:
                    // A missing extra reads as false and routes to AllPinActivity.
                    boolean isUserLogin = resultIntent.getBooleanExtra("isUserLogin", false);
                    if (isUserLogin) {
                        startActivity(new Intent(act, MainActivity.class));
                    } else {
                        Intent intent = new Intent(act, AllPinActivity.class);
                        startActivity(intent);
                    }
                    break;
            }
        }
    }

    /**
     * The negated translation cancels the pager's own sliding, so pages stay in place while their
     * alpha fades with distance. For example, with width 1080 and position 0.25, translationX is
     * -270 and alpha is 0.75; at position ±1 the page is fully transparent.
     */
    public class FadeOutTransformation implements ViewPager.PageTransformer {
        @Override
        public void transformPage(@NonNull View page, float position) {
            page.setTranslationX(-position * (page.getWidth()));
            page.setAlpha(1 - Math.abs(position));
        }
    }
}
