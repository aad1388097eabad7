/*
 * Lets the user choose text size, color, typeface and style for the quote and the author, whether
 * the header line shows, and whether auto-refresh is on, with each choice previewed on sample text
 * views. onCreate wires every control, loads the stored quote text and settings string from
 * SharedPreferences, and replays the settings into the controls through restoreFromSettings. The
 * add button's listener turns the controls into one '%'-delimited key/value string, stores it with
 * saveSettings, asks DailyQuotesWidget to redraw the widget and returns RESULT_OK with the widget
 * id. The preference keys carry no widget id, so one settings string is stored for the whole app.
 */
package nordetix.quotewidget.manas.dailyquoteswidget;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.manas.dailyquoteswidget.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.InputStream;

/**
 * The configuration screen for the {@link DailyQuotesWidget DailyQuotesWidget} AppWidget.
 */
public class DailyQuotesWidgetConfigureActivity extends Activity {

    /**
     * Every value is kept in this single preferences file, opened in private mode by saveSettings,
     * loadSettings and deleteSettings.
     */
    private static final String PREFS_NAME = "DailyQuotesWidget";
    /**
     * Key of the current quote text. onCreate reads it as "header%quote%author" whenever it
     * differs from the default resource string.
     */
    private static final String PREF_PREFIX_KEY_QUOTE = "QuoteWidgetText";
    /**
     * Key of the flattened settings string built by the add button and parsed by
     * restoreFromSettings.
     */
    private static final String PREF_PREFIX_KEY_SETTINGS = "QuoteWidgetSettings";
    /**
     * Stays INVALID_APPWIDGET_ID until onCreate reads EXTRA_APPWIDGET_ID from the launching
     * intent. If it is still invalid there, the activity finishes with its RESULT_CANCELED result.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Progress is shown and stored as sp size plus an offset: size = progress + 10, so progress 0
     * means 10sp and progress 14 means 24sp.
     */
    SeekBar quoteFontSize, authorFontSize;
    /**
     * The tvSelected* labels act as the stored values. Their text is written into the settings
     * string as it stands and must match the case labels used in restoreFromSettings.
     */
    TextView tvAuthorTextSample, tvQuoteTextSample, tvSelectedFont, tvSelectedAuthorFont, tvSelectedFontStyle, tvSelectedAuthorFontStyle, tvHeaderText;
    /**
     * The two color preview buttons hold the chosen colors in their ColorDrawable backgrounds,
     * which the add button reads back when saving.
     */
    ImageButton ibHelpIcon, ib_quoteColor_preview, ib_authorColor_preview;
    Button btnShare;
    CheckBox cbDisplayQuoteID, cbAutoRefresh;
    InputStream quotesStream;
    /**
     * These choices are static, so they outlive this activity and carry over to the next configure
     * screen in the same process. They are rewritten by the pickers and by restoreFromSettings.
     */
    static Typeface selectedQuoteTypeFace = Typeface.DEFAULT;
    static int selectedQuoteFontStyle = Typeface.NORMAL;
    static Typeface selectedAuthorTypeFace = Typeface.DEFAULT;
    static int selectedAuthorFontStyle = Typeface.NORMAL;
    /**
     * Either "YES" or "NO". The auto-refresh listener changes it only when the box changes state,
     * so this initial "YES" is what gets saved when the box is never toggled and no stored
     * settings changed it.
     */
    String enableAutoRefresh = "YES";

    View.OnClickListener colorPickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TextView temp = ((TextView) view);
            temp.getCurrentTextColor();
        }
    };
    /**
     * Gathers the state of every control, saves it, redraws the widget and closes the screen with
     * a success result.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            final Context context = DailyQuotesWidgetConfigureActivity.this;
            // The return value is not kept here; the call only runs before the settings are saved.
            QuoteManager.getRandomQuote(context);
            // Same +10 offset as the seek bar listeners. Progress 14 becomes size 24.
            // restoreFromSettings subtracts 10 to get the progress back.
            int quoteTextSize = quoteFontSize.getProgress() + 10;
            int authorTextSize = authorFontSize.getProgress() + 10;
            // The cast depends on the background being a ColorDrawable. setBackgroundColor, used
            // by the color pickers and restoreFromSettings, gives the view one, so the layout's
            // initial background must also be a plain color.
            ColorDrawable buttonColor = (ColorDrawable) ib_quoteColor_preview.getBackground();
            int quoteTextColor = buttonColor.getColor();
            ColorDrawable buttonColorAuthor = (ColorDrawable) ib_authorColor_preview.getBackground();
            int authTextColor = buttonColorAuthor.getColor();
            // The labels' texts go into the string unchanged, e.g. "Bold Italic" or "Monospace".
            String quoteFontStyle = tvSelectedFontStyle.getText().toString();
            String quoteFontName = tvSelectedFont.getText().toString();
            String authorFontStyle = tvSelectedAuthorFontStyle.getText().toString();
            String authorFontName = tvSelectedAuthorFont.getText().toString();
            // Stored as "true" or "false". restoreFromSettings shows the header only for the exact
            // text "true".
            String headerTextVisible = Boolean.toString(cbDisplayQuoteID.isChecked());


            // Key and value alternate, separated by '%'. After split("%") the values sit at the
            // odd indexes 1, 3, …, 19. Example: "QUOTEFONTSIZE%24%QUOTECOLOR%-1%…" splits into
            // [QUOTEFONTSIZE, 24, QUOTECOLOR, -1, …], and -1 is opaque white. Because AUTHORCOLOR
            // comes after AUTHORFONTNAME, its value is at index 15. Any change to this order must
            // be matched in restoreFromSettings, and no value may contain '%'.
            String settingsValue = "QUOTEFONTSIZE%" + quoteTextSize + "%QUOTECOLOR%" + quoteTextColor + "%QUOTEFONTSTYLE%" + quoteFontStyle + "%QUOTEFONTNAME%" + quoteFontName + "%AUTHORFONTSIZE%" + authorTextSize + "%AUTHORFONTSTYLE%" + authorFontStyle + "%AUTHORFONTNAME%" + authorFontName + "%AUTHORCOLOR%" + authTextColor + "%HEADERVISIBLE%" + headerTextVisible + "%AUTOREFRESH%" + enableAutoRefresh;
            // commit() writes synchronously, so the string is stored before the widget redraw
            // below is requested.
            saveSettings(context, settingsValue, PREF_PREFIX_KEY_SETTINGS);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // When a configure activity is declared, the host does not send the first update
            // itself, so the widget is drawn here before the result is returned.
            DailyQuotesWidget.updateAppWidget(context, appWidgetManager, mAppWidgetId);
            Intent resultValue = new Intent();
            // The host matches the result to the widget being placed through this id. Without it,
            // the RESULT_OK cannot be paired with the widget.
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, resultValue);
            finish();
            // finish() only schedules the close, so the toast still shows after it.
            Toast toast = Toast.makeText(context, "Preferences Saved Successfully.", Toast.LENGTH_SHORT);
            toast.show();

        }
    };

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Set first so that backing out, or finishing early for a missing id, reports a cancel and
        // the host drops the new widget.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.daily_quotes_widget_configure);
        findViewById(R.id.add_button).setOnClickListener(mOnClickListener);
        // Captured so the inner listeners can build dialogs and list views on this activity.
        final DailyQuotesWidgetConfigureActivity activity = this;
        quoteFontSize = findViewById(R.id.seekBarQuoteTextSize);
        authorFontSize = findViewById(R.id.seekBarAuthorTextSize);
        tvQuoteTextSample = findViewById(R.id.preview_QuoteText);
        tvAuthorTextSample = findViewById(R.id.preview_author);
        cbDisplayQuoteID = findViewById(R.id.cbDisplayQuoteID);
        cbAutoRefresh = findViewById(R.id.cbAutoRefresh);
        tvHeaderText = findViewById(R.id.tvHeaderText);
        btnShare = findViewById(R.id.share_button);
        ibHelpIcon = findViewById(R.id.ibHelp);
        // Opens a help dialog from the helptext layout. Its close button only dismisses it.
        ibHelpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogHelp = new Dialog(activity);
                dialogHelp.setTitle(R.string.txtHelpTitle);
                dialogHelp.setContentView(R.layout.helptext);
                Button btnCloseHelp = dialogHelp.findViewById(R.id.btnCloseHelp);
                btnCloseHelp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogHelp.dismiss();
                    }
                });
                dialogHelp.show();
            }
        });

        // GONE, rather than INVISIBLE, removes the header's space from the preview when unchecked.
        cbDisplayQuoteID.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    tvHeaderText.setVisibility(View.VISIBLE);
                } else {
                    tvHeaderText.setVisibility(View.GONE);
                }
            }
        });

        // Only keeps the flag string in step with the box. The value is read when the add button
        // builds the settings string.
        cbAutoRefresh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    enableAutoRefresh = "YES";
                } else {
                    enableAutoRefresh = "NO";
                }
            }
        });

        // The preview size follows the same +10 offset used when saving. If setting the size
        // throws, the sample falls back to 10sp.
        quoteFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    tvQuoteTextSample.setTextSize(TypedValue.COMPLEX_UNIT_SP, progress + 10);
                } catch (Exception e) {
                    tvQuoteTextSample.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Same mapping as the quote seek bar, applied to the author sample.
        authorFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    tvAuthorTextSample.setTextSize(TypedValue.COMPLEX_UNIT_SP, progress + 10);
                } catch (Exception e) {
                    tvAuthorTextSample.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        quotesStream = getResources().openRawResource(R.raw.quotes);

        // Shows the three font names in a dialog. The tapped row's text becomes the label text,
        // which is stored as it stands, and is mapped to a Typeface.
        tvSelectedFont = findViewById(R.id.lblQuoteSelectedFont);
        tvSelectedFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListView choices = new ListView(activity);
                choices.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_list_item_1, new String[]{"Default", "Serif", "Monospace"}));

                final Dialog dialog = new Dialog(activity);
                dialog.setContentView(choices);
                dialog.setTitle(R.string.txt_settings_QuotefontName);
                choices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String selectedTypeFace = ((TextView) view).getText().toString();
                        tvSelectedFont.setText(selectedTypeFace);
                        // Any text other than "Serif" or "Monospace", including "Default", maps to
                        // Typeface.DEFAULT.
                        switch (selectedTypeFace) {
                            case "Serif":
                                selectedQuoteTypeFace = Typeface.SERIF;
                                break;
                            case "Monospace":
                                selectedQuoteTypeFace = Typeface.MONOSPACE;
                                break;
                            default:
                                selectedQuoteTypeFace = Typeface.DEFAULT;
                                break;
                        }
                        // Reapplies the current style with the new face, so picking a font keeps
                        // bold or italic.
                        tvQuoteTextSample.setTypeface(selectedQuoteTypeFace, selectedQuoteFontStyle);
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });
        // Style picker with four labels. The switch has no default branch, so text matching none
        // of the cases would leave the previous style in place.
        tvSelectedFontStyle = findViewById(R.id.lblQuoteSelectedFontStyle);
        tvSelectedFontStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListView choices = new ListView(activity);
                choices.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_list_item_1, new String[]{"Normal", "Bold", "Italic", "Bold Italic"}));

                final Dialog dialog = new Dialog(activity);
                dialog.setContentView(choices);
                dialog.setTitle(R.string.txt_settings_QuotefontStyle);
                choices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String fontStyle = ((TextView) view).getText().toString();
                        tvSelectedFontStyle.setText(fontStyle);
                        switch (fontStyle) {
                            case "Normal":
                                selectedQuoteFontStyle = Typeface.NORMAL;
                                break;
                            case "Bold":
                                selectedQuoteFontStyle = Typeface.BOLD;
                                break;
                            case "Italic":
                                selectedQuoteFontStyle = Typeface.ITALIC;
                                break;
                            case "Bold Italic":
                                selectedQuoteFontStyle = Typeface.BOLD_ITALIC;
                                break;
                        }
                        // Combines the new style with the current quote typeface.
                        tvQuoteTextSample.setTypeface(selectedQuoteTypeFace, selectedQuoteFontStyle);
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });

        // Author counterpart of the quote font picker. It updates the author label,
        // selectedAuthorTypeFace and the author sample.
        tvSelectedAuthorFont = findViewById(R.id.lblAuthorSelectedFont);
        tvSelectedAuthorFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ListView choices = new ListView(activity);
                choices.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_list_item_1, new String[]{"Default", "Serif", "Monospace"}));

                final Dialog dialog = new Dialog(activity);
                dialog.setContentView(choices);
                dialog.setTitle(R.string.txt_settings_AuthorfontName);
                choices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String selectedTypeFace = ((TextView) view).getText().toString();
                        tvSelectedAuthorFont.setText(selectedTypeFace);
                        switch (selectedTypeFace) {
                            case "Serif":
                                selectedAuthorTypeFace = Typeface.SERIF;
                                break;
                            case "Monospace":
                                selectedAuthorTypeFace = Typeface.MONOSPACE;
                                break;
                            default:
                                selectedAuthorTypeFace = Typeface.DEFAULT;
                                break;
                        }
                        tvAuthorTextSample.setTypeface(selectedAuthorTypeFace, selectedAuthorFontStyle);
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });
        // Author counterpart of the quote style picker. The same four labels map to the same
        // Typeface style constants.
        tvSelectedAuthorFontStyle = findViewById(R.id.lblAuthorSelectedFontStyle);
        tvSelectedAuthorFontStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ListView choices = new ListView(activity);
                choices.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_list_item_1, new String[]{"Normal", "Bold", "Italic", "Bold Italic"}));

                final Dialog dialog = new Dialog(activity);
                dialog.setContentView(choices);
                dialog.setTitle(R.string.txt_settings_AuthorfontStyle);
                choices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String fontStyle = ((TextView) view).getText().toString();
                        tvSelectedAuthorFontStyle.setText(fontStyle);
                        switch (fontStyle) {
                            case "Normal":
                                selectedAuthorFontStyle = Typeface.NORMAL;
                                break;
                            case "Bold":
                                selectedAuthorFontStyle = Typeface.BOLD;
                                break;
                            case "Italic":
                                selectedAuthorFontStyle = Typeface.ITALIC;
                                break;
                            case "Bold Italic":
                                selectedAuthorFontStyle = Typeface.BOLD_ITALIC;
                                break;
                        }
                        tvAuthorTextSample.setTypeface(selectedAuthorTypeFace, selectedAuthorFontStyle);
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });

        // Inflates color_chooser and walks dialog_root. Each child must be a LinearLayout row
        // whose children are all ImageButtons with plain color backgrounds; any other view type
        // fails the casts.
        ib_quoteColor_preview = findViewById(R.id.ib_quoteColor_Preview);
        ib_quoteColor_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(activity);
                dialog.setTitle(R.string.txt_settings_QuotefontColor);
                dialog.setContentView(R.layout.color_chooser);

                LinearLayout rootLayout = dialog.findViewById(R.id.dialog_root);

                for (int i = 0; i < rootLayout.getChildCount(); i++) {
                    LinearLayout ll = (LinearLayout) rootLayout.getChildAt(i);
                    for (int j = 0; j < ll.getChildCount(); j++) {
                        final ImageButton ib = (ImageButton) ll.getChildAt(j);
                        ib.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The swatch's own background color becomes the choice. It is
                                // copied to the preview button, where the add button reads it
                                // back.
                                ColorDrawable buttonColor = (ColorDrawable) ib.getBackground();
                                int color = buttonColor.getColor();
                                ib_quoteColor_preview.setBackgroundColor(color);
                                tvQuoteTextSample.setTextColor(color);
                                dialog.dismiss();
                            }
                        });
                    }
                }
                dialog.show();

            }
        });

        // Author counterpart of the quote color picker, using the same swatch layout.
        ib_authorColor_preview = findViewById(R.id.ib_authorColor_Preview);
        ib_authorColor_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(activity);
                dialog.setTitle(R.string.txt_settings_AuthorfontColor);
                dialog.setContentView(R.layout.color_chooser);

                LinearLayout rootLayout = dialog.findViewById(R.id.dialog_root);

                for (int i = 0; i < rootLayout.getChildCount(); i++) {
                    LinearLayout ll = (LinearLayout) rootLayout.getChildAt(i);
                    for (int j = 0; j < ll.getChildCount(); j++) {
                        final ImageButton ib = (ImageButton) ll.getChildAt(j);
                        ib.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ColorDrawable buttonColor = (ColorDrawable) ib.getBackground();
                                int color = buttonColor.getColor();
                                ib_authorColor_preview.setBackgroundColor(color);
                                tvAuthorTextSample.setTextColor(color);
                                dialog.dismiss();
                            }
                        });
                    }
                }
                dialog.show();

            }
        });

        // Both calls return the appwidget_text resource string when nothing is stored under the
        // key, and the checks below use that string to mean "nothing saved".
        String widgetSettings = loadSettings(DailyQuotesWidgetConfigureActivity.this, PREF_PREFIX_KEY_SETTINGS);
        String widgetText = loadSettings(DailyQuotesWidgetConfigureActivity.this, PREF_PREFIX_KEY_QUOTE);
        if (widgetText.equals(getString(R.string.appwidget_text)) == false) {
            // Expected as header%quote%author. For example, "12%Be kind%Anon" shows header "#12",
            // quote "\"Be kind\"" and author "- Anon".
            String[] splitQuoteAndAuthor = widgetText.split("%");
            if (splitQuoteAndAuthor.length > 1) {
                tvHeaderText.setText("#" + splitQuoteAndAuthor[0].trim());
                tvQuoteTextSample.setText("\"" + splitQuoteAndAuthor[1].trim() + "\"");
                tvAuthorTextSample.setText("- " + splitQuoteAndAuthor[2].trim());

            }
        }

        if (widgetSettings.equals(getString(R.string.appwidget_text)) == false) {
            // Runs after every view field has been looked up above, because restoreFromSettings
            // writes to all of them.
            restoreFromSettings(widgetSettings);
        }

        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // getExtras() returns null when the intent has no extras, and the id then stays invalid.
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If this activity was started with an intent without an app widget ID, finish with an error.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // The result is still RESULT_CANCELED from the start of onCreate, so the host discards
            // the widget.
            finish();
        } else {
            // The share button and the ad are only set up when a valid widget id is present.
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // Joins the preview texts. With the example quote, the text is "\"Be kind\" -
                    // Anon. #12 #HourlyQuotesWidget", header included even when it is hidden.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, tvQuoteTextSample.getText() + " " + tvAuthorTextSample.getText() + ". " + tvHeaderText.getText() + " #HourlyQuotesWidget");
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                }
            });
            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            // Requests a banner for the AdView in the layout through the Google Mobile Ads
            // library.
            mAdView.loadAd(adRequest);

        }

    }

    /**
     * Parses a settings string in the add button's format and pushes every value into the labels,
     * samples, seek bars, static typeface fields and checkboxes. A string with no '%' leaves the
     * defaults below, which then fall through to the fallback branches.
     */
    public void restoreFromSettings(String textSettings) {

        // Defaults used when the string has no '%'. The empty numbers and colors make the parses
        // below fail, which selects their fallbacks.
        String fontSize = "", fontColor = "", quoteFontStyle = "Normal", quoteFontName = "Default", authFontSize = "", authorFontColor = "", authorFontStyle = "Normal", authorFontName = "Default";

        String isHeaderVisible = "", isAutoRefreshEnabled = "";

        // Indexes 1 to 19 are the value slots written by the add button. For example, 9 is
        // AUTHORFONTSIZE and 15 is AUTHORCOLOR.
        String[] splitTextSettings = textSettings.split("%");
        if (splitTextSettings.length > 1) {
            fontSize = splitTextSettings[1].trim();
            fontColor = splitTextSettings[3].trim();
            quoteFontStyle = splitTextSettings[5].trim();
            quoteFontName = splitTextSettings[7].trim();

            authFontSize = splitTextSettings[9].trim();
            authorFontStyle = splitTextSettings[11].trim();
            authorFontName = splitTextSettings[13].trim();
            authorFontColor = splitTextSettings[15].trim();
            isHeaderVisible = splitTextSettings[17].trim();
            isAutoRefreshEnabled = splitTextSettings[19].trim();
        }
        //set the font name
        tvSelectedFont.setText(quoteFontName);
        tvSelectedAuthorFont.setText(authorFontName);
        //set the font style
        tvSelectedFontStyle.setText(quoteFontStyle);
        tvSelectedAuthorFontStyle.setText(authorFontStyle);
        //set the color
        try {
            // Colors are stored as signed ints, e.g. "-1" for white. Empty or non-numeric text
            // falls back to white for both the button and the sample.
            ib_quoteColor_preview.setBackgroundColor(Integer.parseInt(fontColor));
            tvQuoteTextSample.setTextColor(Integer.parseInt(fontColor));

        } catch (Exception e) {
            ib_quoteColor_preview.setBackgroundColor(Color.WHITE);
            tvQuoteTextSample.setTextColor(Color.WHITE);
        }
        try {
            // The author color is parsed on its own, so a bad value here does not reset the quote
            // color.
            ib_authorColor_preview.setBackgroundColor(Integer.parseInt(authorFontColor));
            tvAuthorTextSample.setTextColor(Integer.parseInt(authorFontColor));
        } catch (Exception e) {
            ib_authorColor_preview.setBackgroundColor(Color.WHITE);
            tvAuthorTextSample.setTextColor(Color.WHITE);
        }

        //set the font size
        try {
            // Subtracting 10 undoes the save offset, e.g. "24" gives progress 14. setProgress also
            // fires the seek bar listeners, which resize the samples.
            quoteFontSize.setProgress(Integer.parseInt(fontSize) - 10);
            authorFontSize.setProgress(Integer.parseInt(authFontSize) - 10);

        } catch (Exception e) {
            // If either size fails to parse, both bars are reset: quote progress 10 (20sp) and
            // author progress 8 (18sp).
            quoteFontSize.setProgress(10);
            authorFontSize.setProgress(8);
        }

        //set font face
        switch (quoteFontName) {

            case "Serif":
                selectedQuoteTypeFace = Typeface.SERIF;
                break;
            case "Monospace":
                selectedQuoteTypeFace = Typeface.MONOSPACE;
                break;
            default:
                selectedQuoteTypeFace = Typeface.DEFAULT;
                break;

        }
        //set font style
        switch (quoteFontStyle) {
            case "Normal":
                selectedQuoteFontStyle = Typeface.NORMAL;
                break;
            case "Bold":
                selectedQuoteFontStyle = Typeface.BOLD;
                break;
            case "Italic":
                selectedQuoteFontStyle = Typeface.ITALIC;
                break;
            case "Bold Italic":
                selectedQuoteFontStyle = Typeface.BOLD_ITALIC;
                break;
        }
        // Face and style are applied together, after both have been restored.
        tvQuoteTextSample.setTypeface(selectedQuoteTypeFace, selectedQuoteFontStyle);
        //set font face
        switch (authorFontName) {
            case "Serif":
                selectedAuthorTypeFace = Typeface.SERIF;
                break;
            case "Monospace":
                selectedAuthorTypeFace = Typeface.MONOSPACE;
                break;
            default:
                selectedAuthorTypeFace = Typeface.DEFAULT;
                break;

        }
        //set font style
        switch (authorFontStyle) {
            case "Normal":
                selectedAuthorFontStyle = Typeface.NORMAL;
                break;
            case "Bold":
                selectedAuthorFontStyle = Typeface.BOLD;
                break;
            case "Italic":
                selectedAuthorFontStyle = Typeface.ITALIC;
                break;
            case "Bold Italic":
                selectedAuthorFontStyle = Typeface.BOLD_ITALIC;
                break;
        }
        tvAuthorTextSample.setTypeface(selectedAuthorTypeFace, selectedAuthorFontStyle);

        //set header visibility flag
        if (isHeaderVisible.equals("true")) {

            cbDisplayQuoteID.setChecked(true);
            tvHeaderText.setVisibility(View.VISIBLE);
        } else {

            cbDisplayQuoteID.setChecked(false);
            tvHeaderText.setVisibility(View.GONE);
        }

        //set the Autorefresh enabled
        if (isAutoRefreshEnabled.equals("YES")) {

            cbAutoRefresh.setChecked(true);
        } else {

            cbAutoRefresh.setChecked(false);
        }



    }

    // Write the value under the given key to the SharedPreferences object for this widget
    static void saveSettings(Context context, String text, String settingsKey) {
        // commit() writes synchronously, unlike apply(), so the value is stored before callers
        // move on.
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Overwrites any earlier value stored under the same key.
        prefs.putString(settingsKey, text);
        prefs.commit();
    }

    // Read the value under the given key from the SharedPreferences object for this widget.
    // If there is no preference saved, get the default from a resource
    static String loadSettings(Context context, String settingsKey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String settingsValue = prefs.getString(settingsKey, null);
        // A missing key returns the default resource text. Callers compare against that text, so a
        // stored value equal to it is treated as unsaved.
        if (settingsValue == null) {
            return context.getString(R.string.appwidget_text);
        } else {
            return settingsValue;
        }
    }

    /**
     * Removes only the settings key and leaves the quote key. The next loadSettings returns the
     * default text, so onCreate skips restoreFromSettings.
     */
    static void deleteSettings(Context context) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.remove(PREF_PREFIX_KEY_SETTINGS);
        prefs.commit();
    }
}
