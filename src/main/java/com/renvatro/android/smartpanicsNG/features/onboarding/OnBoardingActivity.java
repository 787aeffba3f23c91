/*
 * Walks the user through a paged onboarding flow and keeps the page indicator, the back, next and
 * finish buttons and the Lottie animation in step with the selected page. onCreate inflates the
 * binding, then calls bindViews before setupListeners and setupLottieAnimation, because both use
 * the fields bindViews assigns. The page callback writes currentPage, and the back and next
 * handlers read it to step the pager. Pressing finish hands a result back to the caller and closes
 * the activity.
 */
package com.renvatro.android.smartpanicsNG.features.onboarding;

import android.content.Intent;
import android.graphics.ColorFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.SimpleColorFilter;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.rd.PageIndicatorView;
import com.smartpanics.android.safealert.R;

import app.ui.binding.OnboardingBinding;

import app.tabs.AccountPagerAdapter;

public final class OnBoardingActivity extends AppCompatActivity {
    /**
     * Mirrors the pager's selected position and is written only by onPageSelected. It starts at 0,
     * so back closes the activity even before any callback has fired.
     */
    private int currentPage;
    private PageIndicatorView pageIndicator;
    private ViewPager2 viewPager;
    private ImageView nextButton;
    private ImageView backButton;
    private AccountPagerAdapter adapter;
    private OnboardingBinding binding;
    private LottieAnimationView lottieView;
    private ImageView finishButton;
    
    public OnBoardingActivity() {
        super();
    }
    
    @Override
    protected void onCreate(@androidx.annotation.Nullable
    android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = OnboardingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        bindViews();
        setupListeners();
        setupLottieAnimation();
    }
    
    private final void bindViews() {
        viewPager = binding.vpOnboarding;
        pageIndicator = binding.pageIndicatorView;
        adapter = new AccountPagerAdapter(this);
        // Keeps up to three pages on each side of the current one attached instead of recreating
        // them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        backButton = binding.ivBack;
        nextButton = binding.ivForward;
        finishButton = binding.ivFinish;
        finishButton = binding.ivFinish;
        lottieView = binding.lottie;
    }
    
    private final void setupListeners() {
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                pageIndicator.setSelection(position);
                currentPage = position;
                // A position above 2 matches no branch and leaves the buttons as the previous page
                // set them.
                if (position != 0) {
                    if (position != 1) {
                        if (position == 2) {
                            setButtonsForLastPage();
                        }
                    } else {
                        setButtonsForsecondPage();
                    }
                } else {
                    setButtonsforfirstPage();
                }
            }
        });
        // On the first page the back button closes the onboarding
        backButton.setOnClickListener(v -> {
            if (currentPage == 0) {
                finish();
            } else {
                // Steps back one page, and onPageSelected then updates the buttons for that page.
                viewPager.setCurrentItem(currentPage - 1);
            }
        });
        // ViewPager2 clamps the target to the adapter's range. For example, next on page 1 selects
        // page 2, whose callback hides next and shows finish.
        nextButton.setOnClickListener(v -> viewPager.setCurrentItem(currentPage + 1));
        finishButton.setOnClickListener(v -> {
            Intent intent = new Intent();
            // The caller gets -1 both as the result code and as the "result" extra.
            intent.putExtra("result", -1);
            setResult(-1, intent);
            finish();
        });
    }
    
    // Tints the whole animation with the flavor's app color
    private final void setupLottieAnimation() {
        int color = ContextCompat.getColor(this, R.color.flavored_app);
        SimpleColorFilter colorFilter = new SimpleColorFilter(color);
        // The "**" key path matches every layer, so the filter recolors the whole animation.
        KeyPath keyPath = new KeyPath("**");
        LottieValueCallback<ColorFilter> callback = new LottieValueCallback<>(colorFilter);
        lottieView.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, callback);
    }
    
    /**
     * The first and second pages get the same setup. Back stays visible on the first page, where
     * its handler closes the activity.
     */
    private final void setButtonsforfirstPage() {
        backButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        finishButton.setVisibility(View.GONE);
        lottieView.setVisibility(View.GONE);
    }
    
    private final void setButtonsForsecondPage() {
        backButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        finishButton.setVisibility(View.GONE);
        lottieView.setVisibility(View.GONE);
    }
    
    /**
     * The last page swaps next for finish and is the only page that shows the animation.
     */
    private final void setButtonsForLastPage() {
        backButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.GONE);
        finishButton.setVisibility(View.VISIBLE);
        lottieView.setVisibility(View.VISIBLE);
    }
}
