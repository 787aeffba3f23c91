/*
 * Lets the user pick the app language from a set of radio buttons and then opens the home screen.
 * onViewCreated looks up the views, attaches the check and click listeners, pre-checks the
 * application's current language through selectLanguage, and reads the languages string array to
 * decide which buttons are shown. Each check listener and selectLanguage write the same
 * selectedLanguage field, which saveLanguageAndOpenHome hands to RenvaTroApplication before
 * starting HomeActivity. When the array holds exactly one code, the screen takes no user input and
 * continues at once with that language.
 */
package app.ui.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.domain.Language;

import java.util.Arrays;
import java.util.List;

import util.HtmlUtils;

public class LanguageFragment extends Fragment {
    static final String TAG = "x";
    private AppCompatRadioButton arabicCheck;
    private AppCompatRadioButton catalanCheck;
    private AppCompatRadioButton englishCheck;
    private AppCompatRadioButton frenchCheck;
    private AppCompatRadioButton italianCheck;
    /**
     * Last language chosen, written by the check handlers and by selectLanguage. Unchecking a
     * button never clears it, so the most recently checked button wins.
     */
    private Language selectedLanguage;
    private AppCompatRadioButton spanishCheck;
    private AppCompatRadioButton romanianCheck;
    private AppCompatRadioButton portugueseCheck;
    private AppCompatRadioButton russianCheck;
    private ImageView closeButton;
    private CardView acceptButton;
    private AppCompatRadioButton germanCheck;

    /**
     * The accept card and the single-language path in onViewCreated both end in onContinueClicked,
     * so there is one save-and-navigate route.
     */
    private void onAcceptClicked(View view) {
        onContinueClicked();
    }

    /**
     * Each check handler acts only when isChecked is true and builds a new Language from a display
     * name and code; these codes must match the ones tested in selectLanguage.
     */
    private void onArabicChecked(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            this.selectedLanguage = new Language("Arabic", "ar");
        }
    }

    private void onCatalanChecked(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            this.selectedLanguage = new Language("Catalan", "ca");
        }
    }

    /**
     * Pops the parent fragment manager's back stack, leaving this screen without calling
     * saveLanguageAndOpenHome.
     */
    private void onCloseClicked(View view) {
        getParentFragmentManager().popBackStack();
    }

    private void onContinueClicked() {
        saveLanguageAndOpenHome();
    }

    /**
     * English uses the code en-us here, while the languages array and showAvailableLanguages use
     * en; selectLanguage matches only en-us.
     */
    private void onEnglishChecked(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            this.selectedLanguage = new Language("English", "en-us");
        }
    }

    private void onFrenchChecked(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            this.selectedLanguage = new Language("French", "fr");
        }
    }

    private void onItalianChecked(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            this.selectedLanguage = new Language("Italian", "it");
        }
    }

    private void onSpanishChecked(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            this.selectedLanguage = new Language("Spanish", "es");
        }
    }

    private void onRomanianChecked(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            this.selectedLanguage = new Language("Romanian", "ro");
        }
    }

    private void onRussianChecked(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            this.selectedLanguage = new Language("Russian", "ru");
        }
    }

    private void onPortugueseChecked(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            this.selectedLanguage = new Language("Portuguese", "pt");
        }
    }

    private void onGermanChecked(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            this.selectedLanguage = new Language("German", "de");
        }
    }

    /**
     * The language is handed to the application before the intent is built.
     * FLAG_ACTIVITY_CLEAR_TOP means that if HomeActivity is already in the task, the activities
     * above it are cleared instead of a new copy being stacked on top.
     */
    private void saveLanguageAndOpenHome() {
        RenvaTroApplication.getInstance().setLanguage(this.selectedLanguage);
        Intent intent = new Intent(requireContext(), HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Listeners are attached before selectDefaultLanguage runs, so the setChecked call there also
     * fires the matching handler, which reassigns an equal Language; the field ends the same
     * either way.
     */
    private void setUpListeners() {
        this.spanishCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onSpanishChecked(buttonView, isChecked));
        this.englishCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onEnglishChecked(buttonView, isChecked));
        this.arabicCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onArabicChecked(buttonView, isChecked));
        this.portugueseCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onPortugueseChecked(buttonView, isChecked));
        this.italianCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onItalianChecked(buttonView, isChecked));
        this.catalanCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onCatalanChecked(buttonView, isChecked));
        this.frenchCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onFrenchChecked(buttonView, isChecked));
        this.russianCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onRussianChecked(buttonView, isChecked));
        this.romanianCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onRomanianChecked(buttonView, isChecked));
        this.germanCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onGermanChecked(buttonView, isChecked));

        closeButton.setOnClickListener(v -> onCloseClicked(v));
        acceptButton.setOnClickListener(v -> onAcceptClicked(v));
    }

    /**
     * A button is shown only if its code appears in the array, with English tested as en, not
     * en-us. An empty array hides every language button, leaving only the title, close and accept.
     */
    private void showAvailableLanguages(List<String> availableLanguages) {
        setViewVisible(availableLanguages.contains("es"), this.spanishCheck);
        setViewVisible(availableLanguages.contains("en"), this.englishCheck);
        setViewVisible(availableLanguages.contains("ar"), this.arabicCheck);
        setViewVisible(availableLanguages.contains("pt"), this.portugueseCheck);
        setViewVisible(availableLanguages.contains("it"), this.italianCheck);
        setViewVisible(availableLanguages.contains("ca"), this.catalanCheck);
        setViewVisible(availableLanguages.contains("fr"), this.frenchCheck);
        setViewVisible(availableLanguages.contains("ru"), this.russianCheck);
        setViewVisible(availableLanguages.contains("ro"), this.romanianCheck);
        setViewVisible(availableLanguages.contains("de"), this.germanCheck);
    }

    private void setViewVisible(Boolean isVisible, View view) {
        // Hidden buttons are GONE, so they take no space in the layout.
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        this.closeButton = (ImageView) view.findViewById(R.id.btnCerrar);
        this.acceptButton = (CardView) view.findViewById(R.id.btnAccept);
        this.spanishCheck = (AppCompatRadioButton) view.findViewById(R.id.checkSpanish);
        this.englishCheck = (AppCompatRadioButton) view.findViewById(R.id.checkInglish);
        this.arabicCheck = (AppCompatRadioButton) view.findViewById(R.id.checkArabic);
        this.portugueseCheck = (AppCompatRadioButton) view.findViewById(R.id.checkPortuguese);
        this.italianCheck = (AppCompatRadioButton) view.findViewById(R.id.checkItalian);
        this.catalanCheck = (AppCompatRadioButton) view.findViewById(R.id.checkCatalan);
        this.frenchCheck = (AppCompatRadioButton) view.findViewById(R.id.checkFrench);
        this.russianCheck = (AppCompatRadioButton) view.findViewById(R.id.checkRussian);
        this.romanianCheck = (AppCompatRadioButton) view.findViewById(R.id.checkRomanian);
        this.germanCheck = (AppCompatRadioButton) view.findViewById(R.id.checkGerman);

        // selectedLanguage is non-null here only after an earlier selection on this instance, for
        // example when the view is recreated; that choice is pushed to the application before
        // selectDefaultLanguage reads the application's language below.
        if (this.selectedLanguage != null) {
            RenvaTroApplication.getInstance().setLanguage(this.selectedLanguage);
        }
        tvTitle.setText(HtmlUtils.fromHtml(getString(R.string.language)));
        setUpListeners();
        selectDefaultLanguage();
        // The languages resource array lists the codes offered. Worked example: an array of es, en
        // and fr has size 3, so those three buttons show and the other seven are GONE; an array
        // holding only en has size 1, is turned into en-us, checked through selectLanguage and
        // saved at once, opening HomeActivity.
        List availableLanguages = Arrays.asList(getResources().getStringArray(R.array.languages));
        if (availableLanguages.size() != 1) {
            showAvailableLanguages(availableLanguages);
            return;
        }
        String onlyLanguage = (String) availableLanguages.get(0);
        selectLanguage(onlyLanguage.equals("en") ? "en-us" : onlyLanguage);
        onContinueClicked();
    }

    public void selectDefaultLanguage() {
        selectLanguage("");
    }

    /**
     * An empty argument is replaced by the application's current language code. The code must be
     * one of the ten tested below, with English as en-us; any other value, including plain en,
     * leaves selectedLanguage and every button unchanged.
     */
    public void selectLanguage(String language) {
        String languageToSelect = RenvaTroApplication.getInstance().getLanguage().getCode();
        if (language.length() <= 0) {
            language = languageToSelect;
        }

        if (language.equals("es")) {
            this.selectedLanguage = new Language("Spanish", "es");
            this.spanishCheck.setChecked(true);
        } else if (language.equals("ar")) {
            this.selectedLanguage = new Language("Arabic", "ar");
            this.arabicCheck.setChecked(true);
        } else if (language.equals("it")) {
            this.selectedLanguage = new Language("Italian", "it");
            this.italianCheck.setChecked(true);
        } else if (language.equals("pt")) {
            this.selectedLanguage = new Language("Portuguese", "pt");
            this.portugueseCheck.setChecked(true);
        } else if (language.equals("ca")) {
            this.selectedLanguage = new Language("Catalan", "ca");
            this.catalanCheck.setChecked(true);
        } else if (language.equals("fr")) {
            this.selectedLanguage = new Language("French", "fr");
            this.frenchCheck.setChecked(true);
        } else if (language.equals("en-us")) {
            this.selectedLanguage = new Language("English", "en-us");
            this.englishCheck.setChecked(true);
        } else if (language.equals("ru")) {
            this.selectedLanguage = new Language("Russian", "ru");
            this.russianCheck.setChecked(true);
        } else if (language.equals("ro")) {
            this.selectedLanguage = new Language("Romanian", "ro");
            this.romanianCheck.setChecked(true);
        } else if (language.equals("de")) {
            this.selectedLanguage = new Language("German", "de");
            this.germanCheck.setChecked(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_language, container, false);
    }
}
