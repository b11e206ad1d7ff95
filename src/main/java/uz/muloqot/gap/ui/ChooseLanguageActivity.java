package uz.muloqot.gap.ui;

import android.os.Bundle;
import android.view.View;

import javax.inject.Inject;

import uz.muloqot.gap.R;
import uz.muloqot.gap.config.Settings;

/**
 * Offers the two languages the app knows. A choice is saved as the bare code and finishes with
 * RESULT_OK; back finishes with the default RESULT_CANCELED.
 */
public class ChooseLanguageActivity extends BaseActivity {

    @Inject Settings settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.choose_language);

        findViewById(R.id.language_uz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseLanguage("uz");
            }
        });
        findViewById(R.id.language_ru).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseLanguage("ru");
            }
        });
    }

    private void chooseLanguage(String language) {
        settings.saveLanguage(language);
        setResult(RESULT_OK);
        finish();
    }
}
