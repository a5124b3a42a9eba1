/*
 * Lets the user pick one of seven colour themes with radio buttons and then apply it. When a radio
 * becomes checked, its listener unchecks the other six, so at most one stays selected. The apply
 * button writes one true flag and six false flags through the themeSelector inherited from
 * BaseActivity. It then finishes this screen and starts StartActivity.
 */
package com.valnetor.temperature.checker.Activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.valnetor.temperature.checker.R;

public class ThemeActivity extends BaseActivity implements View.OnClickListener {
    Button themeButton;
    /**
     * The apply handler maps each radio to a theme setter: blue to LapisLazuli, coral to Wine,
     * yellow to Grullo, green to Ocean, crayola to Gunmetal, purple to EnglishViolet and default
     * to Default.
     */
    RadioButton blueRadio;
    RadioButton coralRadio;
    RadioButton yellowRadio;
    RadioButton greenRadio;
    RadioButton crayolaRadio;
    RadioButton purpleRadio;
    RadioButton defaultRadio;
    ImageView backButton;

    /**
     * Runs the default back handling and then calls finish; the back icon also comes through here
     * by way of onClick.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        // Only the back icon uses this listener; the radios and the apply button have their own.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        themeButton = findViewById(R.id.theme);
        blueRadio = findViewById(R.id.rbBlue);
        coralRadio = findViewById(R.id.rbCoral);
        yellowRadio = findViewById(R.id.rbYellow);
        greenRadio = findViewById(R.id.rbGreen);
        crayolaRadio = findViewById(R.id.rbCrayola);
        purpleRadio = findViewById(R.id.rbPurple);
        defaultRadio = findViewById(R.id.rbDefult);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        // Checking blue clears the other six. Each cleared radio's own listener then receives
        // false and does nothing, so one check never cascades into further changes.
        blueRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    coralRadio.setChecked(false);
                    yellowRadio.setChecked(false);
                    greenRadio.setChecked(false);
                    crayolaRadio.setChecked(false);
                    purpleRadio.setChecked(false);
                    defaultRadio.setChecked(false);
                }
            }
        });
        // Coral follows the same pattern and clears every radio except itself.
        coralRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    blueRadio.setChecked(false);
                    yellowRadio.setChecked(false);
                    greenRadio.setChecked(false);
                    crayolaRadio.setChecked(false);
                    purpleRadio.setChecked(false);
                    defaultRadio.setChecked(false);
                }
            }
        });
        // Yellow clears the other six in the same way, and the false callbacks it triggers change
        // nothing.
        yellowRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    coralRadio.setChecked(false);
                    blueRadio.setChecked(false);
                    greenRadio.setChecked(false);
                    crayolaRadio.setChecked(false);
                    purpleRadio.setChecked(false);
                    defaultRadio.setChecked(false);
                }
            }
        });
        // Green clears the other six; its order of calls differs from the others, but the outcome
        // is the same.
        greenRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    coralRadio.setChecked(false);
                    blueRadio.setChecked(false);
                    yellowRadio.setChecked(false);
                    crayolaRadio.setChecked(false);
                    purpleRadio.setChecked(false);
                    defaultRadio.setChecked(false);
                }
            }
        });
        // Crayola clears the other six.
        crayolaRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    coralRadio.setChecked(false);
                    blueRadio.setChecked(false);
                    yellowRadio.setChecked(false);
                    greenRadio.setChecked(false);
                    purpleRadio.setChecked(false);
                    defaultRadio.setChecked(false);
                }
            }
        });
        // Purple clears the other six.
        purpleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    coralRadio.setChecked(false);
                    blueRadio.setChecked(false);
                    yellowRadio.setChecked(false);
                    greenRadio.setChecked(false);
                    crayolaRadio.setChecked(false);
                    defaultRadio.setChecked(false);
                }
            }
        });
        // Default clears the six coloured radios, so choosing it also removes any coloured
        // selection.
        defaultRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    coralRadio.setChecked(false);
                    blueRadio.setChecked(false);
                    yellowRadio.setChecked(false);
                    greenRadio.setChecked(false);
                    crayolaRadio.setChecked(false);
                    purpleRadio.setChecked(false);
                }
            }
        });
        // The branches are tried in order from blue to default, and the first checked radio
        // decides the theme. If none is checked, no flag is written, but the screen still closes
        // and StartActivity still starts.
        themeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch sets its own flag to true and the other six to false, so no earlier
                // true flag is left beside the new one.
                if (blueRadio.isChecked()) {
                    themeSelector.setLapisLazuliTheme(true);
                    themeSelector.setWineTheme(false);
                    themeSelector.setGrulloTheme(false);
                    themeSelector.setOceanTheme(false);
                    themeSelector.setGunmetalTheme(false);
                    themeSelector.setEnglishVioletTheme(false);
                    themeSelector.setDefaultTheme(false);
                } else if (coralRadio.isChecked()) {
                    themeSelector.setLapisLazuliTheme(false);
                    themeSelector.setWineTheme(true);
                    themeSelector.setGrulloTheme(false);
                    themeSelector.setOceanTheme(false);
                    themeSelector.setGunmetalTheme(false);
                    themeSelector.setEnglishVioletTheme(false);
                    themeSelector.setDefaultTheme(false);
                } else if (yellowRadio.isChecked()) {
                    themeSelector.setLapisLazuliTheme(false);
                    themeSelector.setWineTheme(false);
                    themeSelector.setGrulloTheme(true);
                    themeSelector.setOceanTheme(false);
                    themeSelector.setGunmetalTheme(false);
                    themeSelector.setEnglishVioletTheme(false);
                    themeSelector.setDefaultTheme(false);
                } else if (greenRadio.isChecked()) {
                    themeSelector.setLapisLazuliTheme(false);
                    themeSelector.setWineTheme(false);
                    themeSelector.setGrulloTheme(false);
                    themeSelector.setOceanTheme(true);
                    themeSelector.setGunmetalTheme(false);
                    themeSelector.setEnglishVioletTheme(false);
                    themeSelector.setDefaultTheme(false);
                } else if (crayolaRadio.isChecked()) {
                    themeSelector.setLapisLazuliTheme(false);
                    themeSelector.setWineTheme(false);
                    themeSelector.setGrulloTheme(false);
                    themeSelector.setOceanTheme(false);
                    themeSelector.setGunmetalTheme(true);
                    themeSelector.setEnglishVioletTheme(false);
                    themeSelector.setDefaultTheme(false);
                } else if (purpleRadio.isChecked()) {
                    themeSelector.setLapisLazuliTheme(false);
                    themeSelector.setWineTheme(false);
                    themeSelector.setGrulloTheme(false);
                    themeSelector.setOceanTheme(false);
                    themeSelector.setGunmetalTheme(false);
                    themeSelector.setEnglishVioletTheme(true);
                    themeSelector.setDefaultTheme(false);
                } else if (defaultRadio.isChecked()) {
                    themeSelector.setLapisLazuliTheme(false);
                    themeSelector.setWineTheme(false);
                    themeSelector.setGrulloTheme(false);
                    themeSelector.setOceanTheme(false);
                    themeSelector.setGunmetalTheme(false);
                    themeSelector.setEnglishVioletTheme(false);
                    themeSelector.setDefaultTheme(true);
                }
                // Runs after the flags are written, so StartActivity begins with the new theme
                // values already in place.
                finish();
                startActivity(new Intent(ThemeActivity.this, StartActivity.class));
            }
        });
    }
}
