/*
 * Builds one survey question as a vertical layout: a large text label on top, then the input
 * widgets for the question type given to the constructor (a star bar, a slider with a value label,
 * a yes/no toggle, a tappable choice list, a multi-line text box or three labelled contact
 * fields). Callers create the view, then feed it through setters such as insertQuestionText,
 * setAnswerChoices, setMaxRating, setDefaultRating and the colour and checkmark setters, and
 * finally read the answer with retrieveValue, whose return type depends on the question type.
 * Choice lists keep one Boolean flag per answer in selectedAnswers; item clicks change these flags
 * and the inner adapter reads them when drawing rows. Rating and yes/no values are also copied
 * into static fields shared by every instance, so one question's last value seeds the next one
 * built. Children can only be attached through addSubview, because every addView override ignores
 * the call unless its flag is set.
 */
package com.brilera.cr_survey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

public class Cr_survey_questionView extends LinearLayout {
	/**
	 * Shared by every instance of this class: the star and slider listeners both write it, and a
	 * new star or slider view starts from it, with -1 meaning no rating has been set yet. Example:
	 * after a star view is moved to 3.5, the next star view built opens at 3.5 rather than the
	 * default 4.
	 */
	static private float ratingValue = -1;
	/**
	 * Also static, so a new yes/no toggle opens checked when the last toggle changed by any
	 * instance was set to yes.
	 */
	static private Boolean isYes = false;
	/**
	 * This view's Activity, used by its dialogs, the keyboard manager and adapter rows.
	 */
	private Activity mainContext = null;

	//CONFIGURATION VARIABLES:
    public CRQuestionType theQuestionType;
    public Integer maxRating;
    public Float defaultRating;
    public Float minRating;
    public Color starColor;
    public Color sliderColor;
    public String questionText;
    public String answerText;
    public String itemId;
    public ArrayList<String> answerChoices;
    /**
     * One flag per entry of answerChoices, matched by index; setAnswerChoices fills it with false
     * values and the list click handlers flip them.
     */
    public ArrayList<Boolean> selectedAnswers;
    public Drawable checkmarkImage = null;
    public Drawable uncheckedImage = null;
    public int questionNumber;
    
    public ImageView userPhoto;

    // private
    private TextView questionLabel = null;
    private RatingBar starRating = null;
    private SeekBar sliderRating = null;
    private TextView sliderLabel = null;
    private ToggleButton yesNo = null;
    private EditText textView = null;
    private EditText textField1 = null;//name
    private EditText textField2 = null;//email
    private EditText textField3 = null;//phone
    private ListView selectionTable = null;
    /**
     * Gate for the addView overrides: true only while addSubview is running.
     */
    private boolean shouldAdd = false;

    /**
     * Only created for the multiple and single choice types, which is why setCheckmarkImage and
     * setUncheckedImage check it for null.
     */
    private ChildItemAdapter childItemAdapter;

    
    public enum CRQuestionType {
    	CRQuestionTypeBlank, // Blank
	    CRQuestionTypeStarRating, // Star Rating
	    CRQuestionTypeSliderRating, // Slider Rating
	    CRQuestionTypeMultipleChoice, // Multiple Choice
	    CRQuestionTypeSingleChoice, // Single Choice
	    CRQuestionTypeFreeText, // Free Text
	    CRQuestionTypeAttachPhoto, // Attach Photo,
	    CRQuestionTypeYesNo, // Yes/No toggle button
	    CRQuestionTypeContactInfo // Contact Info
    }
    
    
    private void showIt(String msg) {
		String LOGTAG = "CR";
		Log.w(LOGTAG, msg);
	}

    
    /**
     * Shows a cancelable two-button dialog; the positive button leads to galleryButtonPressed and
     * the negative one to cameraButtonPressed, and each logs the choice.
     */
    private void selectPhoto() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(mainContext);
        builder.setMessage("Select a photo");
        builder.setCancelable(true);
        builder.setPositiveButton(
            "Gallery",
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                	showIt("gallery clicked");
                	galleryButtonPressed();
                }
            }
        );
        builder.setNegativeButton(
            "Camera",
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                	showIt("camera clicked");
                   cameraButtonPressed();
                }
            }
        );

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    
    private void cameraButtonPressed() {
    	showIt(": camera button pressed");
    	int code = questionNumber + 10000;
    }
    
    
    private void galleryButtonPressed() {
    	showIt(": gallery button pressed");
    	int code = questionNumber + 5000;
    }

    
    /**
     * Replaces the picture in userPhoto, which is the Drawable that retrieveValue returns for
     * photo questions.
     */
    public void attachPhoto(Drawable userImage) {
    	userPhoto.setImageDrawable(userImage);
    }
    
    
    private void monitorPhoto() {
    	
    }
    
    
    public Cr_survey_questionView(Context context,
			CRQuestionType questionType) {
		// The context is cast to Activity below, so any other Context throws ClassCastException.
		// The label is added first with weight 2 and each type's widgets after it, so the question
		// text always sits above the input.
		super(context, null);
		
		theQuestionType = questionType;
		this.setOrientation(VERTICAL);
		
		mainContext = (Activity) context;
		
		//All question views use a TextView to display their question text; common to all.
		questionLabel = new TextView(context);
		questionLabel.setTextSize(24);
		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 2);
		int sidePadding = 10;
		int topPadding = 0;
		lp.setMargins(sidePadding, topPadding, sidePadding, topPadding);
		addSubview(questionLabel, lp);
		
		showIt("adding question of type:" + questionTypeToString(questionType));

		if(questionType == CRQuestionType.CRQuestionTypeStarRating)
        {
			// Only the first star view built falls back to 4; later ones inherit the shared value.
			if (ratingValue == -1)
				ratingValue = 4;
    		starRating = new RatingBar(context);
    		starRating.setMax(5);
    		starRating.setNumStars(5);
    		
    		starRating.setRating(ratingValue);
    		// Half-star steps, so a rating such as 3.5 is possible; setMaxRating doubles the bar's
    		// max to keep that scale.
    		starRating.setStepSize(.5f);

    		starRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar,
						float rating, boolean fromUser) {
					ratingValue = rating;
				}});

    		// The star row wraps its width, is 100 pixels high and centred, with a 50-pixel bottom
    		// margin to leave room before the next view.
    		LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 100, 1);
    		lp2.gravity = Gravity.CENTER_HORIZONTAL;
    		int leftPad = 10;
    		int rightPad = 10;
    		int topPad = 10;
    		int bottomPad = 50;
    		lp2.setMargins(leftPad, topPad, rightPad, bottomPad);
    		addSubview(starRating, lp2);
        }
        else if(questionType == CRQuestionType.CRQuestionTypeSliderRating)
        {
        	// The slider falls back to 5 of 10, the middle; a star value such as 3.5 left in the
        	// shared field is cut to 3 by the int cast below.
        	if (ratingValue == -1)
        		ratingValue = 5;

    		sliderRating = new SeekBar(context);
    		sliderRating.setMax(10);
    		// Progress is set before the listener is attached: the listener writes to sliderLabel,
    		// which is only created further down, so a progress change after attaching it but
    		// before the label exists would reach a null label.
    		sliderRating.setProgress((int) ratingValue);
    		
    		sliderRating.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				@Override
				public void onProgressChanged(SeekBar seekBar,
						int progress, boolean fromUser) {
					ratingValue = progress;
					// The label follows the thumb while it is dragged, e.g. progress 7 shows
					// "Rating:7".
					sliderLabel.setText("Rating:" +  progress);
				}});
    		
    		
    		LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 150, 1);
    		lp2.gravity = Gravity.CENTER_HORIZONTAL;
    		int leftPad = 10;
    		int rightPad = 10;
    		int topPad = 10;
    		int bottomPad = 50;
    		lp2.setMargins(leftPad, topPad, rightPad, bottomPad);
    		addSubview(sliderRating, lp2);
    		
    		// Created after the slider so the value text sits centred beneath it with weight 0,
    		// taking no extra height.
    		sliderLabel = new TextView(context);
    		sliderLabel.setText("Rating: " +  sliderRating.getProgress());
    		sliderLabel.setTextColor(Color.BLACK);
    		LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 40, 0);
    		lp3.gravity = Gravity.CENTER_HORIZONTAL;
    		lp3.setMargins(10, 10, 0, 10);
    		addSubview(sliderLabel, lp3);
        }
        else if(questionType == CRQuestionType.CRQuestionTypeYesNo)
        {
    		yesNo = new ToggleButton(context);
    		yesNo.setTextOff("No");
    		yesNo.setTextSize(40.0f);
    		yesNo.setTextOn("Yes");
    		yesNo.setText("No");
    		// The state is set before the listener is attached, so the initial value is neither
    		// logged nor written back to isYes; when isYes is true this also switches the shown
    		// text from No to Yes.
    		yesNo.setChecked(isYes);
            yesNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					showIt("setting button to:" + isChecked);
					isYes = isChecked;
				}});
    		
    		LayoutParams lp2 = new LinearLayout.LayoutParams(200, 150, 1);
    		lp2.gravity = Gravity.CENTER_HORIZONTAL;
    		int leftPad = 10;
    		int rightPad = 10;
    		int topPad = 10;
    		int bottomPad = 50;
    		lp2.setMargins(leftPad, topPad, rightPad, bottomPad);
    		addSubview(yesNo, lp2);
        }
        else if(questionType == CRQuestionType.CRQuestionTypeMultipleChoice) {
        	selectionTable = new ListView(context);
        	selectionTable.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Multiple choice: each tap flips only the tapped row's flag, so any number of
					// rows can be selected; selectedAnswers must already hold an entry for each
					// row, which setAnswerChoices provides.
					Boolean oldValue = selectedAnswers.get(position);
					Boolean newBool = !oldValue;
					selectedAnswers.set(position, newBool);
					showIt("clicked:" + position + "; value=" + newBool);
					// Redraws the rows so the adapter swaps the check images to match the new
					// flags.
					reloadTable();
				}});

        	selectionTable.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        	LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 300, 1);
    		lp2.gravity = Gravity.CENTER_HORIZONTAL;
    		int leftPad = 10;
    		int rightPad = 10;
    		int topPad = 10;
    		int bottomPad = 50;
    		lp2.setMargins(leftPad, topPad, rightPad, bottomPad);
    		addSubview(selectionTable, lp2);
    		
    		childItemAdapter = new ChildItemAdapter();
    		selectionTable.setAdapter(childItemAdapter);
    		
    		// Draws the rows once; with no answer choices set yet the adapter reports zero rows.
    		reloadTable();
        }
        else if(questionType == CRQuestionType.CRQuestionTypeSingleChoice) {
        	// Built like the multiple choice list; only the click handler and the single choice
        	// mode differ.
        	selectionTable = new ListView(context);
        	selectionTable.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The old value is read before all flags are cleared, so tapping the selected
					// row turns it off and leaves nothing selected. Example: with flags [false,
					// true, false], tapping row 1 gives [false, false, false] and tapping row 2
					// gives [false, false, true].
					Boolean oldValue = selectedAnswers.get(position);
					Boolean newBool = !oldValue;
					for (int i=0;i<answerChoices.size();i++) {
						selectedAnswers.set(i, false);
					}
					selectedAnswers.set(position, newBool);
					showIt("clicked:" + position + "; value=" + newBool);
					reloadTable();
				}});
        	
        	selectionTable.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        	LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 300, 1);
    		lp2.gravity = Gravity.CENTER_HORIZONTAL;
    		int leftPad = 10;
    		int rightPad = 10;
    		int topPad = 10;
    		int bottomPad = 50;
    		lp2.setMargins(leftPad, topPad, rightPad, bottomPad);
    		addSubview(selectionTable, lp2);
    		
    		childItemAdapter = new ChildItemAdapter();
    		selectionTable.setAdapter(childItemAdapter);
    		
    		reloadTable();    		
        }
        else if(questionType == CRQuestionType.CRQuestionTypeFreeText) {
        	
        	   textView = new EditText(context);
               textView.setBackgroundColor(Color.WHITE);
               textView.setSingleLine(false);
               
               // With this flag the enter key inserts a new line instead of triggering an editor
               // action, which suits the multi-line box.
               textView.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
               
               LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 300, 1);
           		lp2.gravity = Gravity.CENTER_HORIZONTAL;
           		int leftPad = 10;
           		int rightPad = 10;
           		int topPad = 10;
           		int bottomPad = 50;
           		lp2.setMargins(leftPad, topPad, rightPad, bottomPad);
           		addSubview(textView, lp2);
        }
        else if(questionType == CRQuestionType.CRQuestionTypeContactInfo) {
        	Point size = new Point();
        	
        	WindowManager w = mainContext.getWindowManager();

        	int Measuredwidth = 0;
        	int Measuredheight = 0;
        	// getSize is used from API 13 (HONEYCOMB_MR2) onward; older systems fall back to the
        	// Display width and height getters.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
        	{
        	    w.getDefaultDisplay().getSize(size);

        	    Measuredwidth = size.x;
        	    Measuredheight = size.y;
        	}
        	else
        	{
        	    Display d = w.getDefaultDisplay();
        	    Measuredwidth = d.getWidth();
        	    Measuredheight = d.getHeight();
        	}
        	
        	// A third of the screen width, only written to the log; the fields themselves use the
        	// fixed 200-pixel width below.
        	int fieldWidth = Measuredwidth / 3;
        	showIt("measuredWidth:" + Measuredwidth + "; fieldWidth:" + fieldWidth);
        	
        	textField1 = new EditText(context);
            textField1.setBackgroundColor(Color.WHITE);
            textField1.setHint("Name");
            textField1.setTextSize(24);
            textField1.setGravity(Gravity.TOP);
            textField1.setPadding(0,5,0,5);
            // Each field and its label share the same 200 by 65 size and weight 1, so the
            // right-aligned label text ends beside its field inside a 120-pixel-high row.
            int f1Height = 65;
            int f1Width = 200;
    		LayoutParams f1lP = new LinearLayout.LayoutParams(f1Width, f1Height, 1);
    		int leftPad1 = 10;
    		int rightPad1 = 10;
    		int topPad1 = 0;
    		int bottomPad1 = 0;
    		f1lP.setMargins(leftPad1, topPad1, rightPad1, bottomPad1);
            textField1.setLayoutParams(f1lP);
            
            TextView label1 = new TextView(context);		
    		label1.setText("Name:");
    		label1.setGravity(Gravity.TOP | Gravity.RIGHT);
    		label1.setTextSize(24);
    		LayoutParams lp31 = new LinearLayout.LayoutParams(f1Width, f1Height, 1);
    		label1.setLayoutParams(lp31);
    		
    		LinearLayout nameLayout = new LinearLayout(context);
    		nameLayout.setOrientation(LinearLayout.HORIZONTAL);
    		// Each row is a plain LinearLayout, so its own addView calls aren't gated; only the
    		// row itself goes through addSubview.
    		LayoutParams lpn = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 120, 1);

    		nameLayout.addView(label1);
    		nameLayout.addView(textField1);
    		addSubview(nameLayout, lpn);
            
            
            textField2 = new EditText(context);
            textField2.setBackgroundColor(Color.WHITE);
            textField2.setHint("Email");
            textField2.setGravity(Gravity.TOP);
            textField2.setTextSize(24);
            textField2.setPadding(0,5,0,5);
            int f2Height = 65;
            int f2Width = 200;
    		LayoutParams f2lP = new LinearLayout.LayoutParams(f2Width, f2Height, 1);
    		int leftPad2 = 10;
    		int rightPad2 = 10;
    		int topPad2 = 0;
    		int bottomPad2 = 0;
    		f2lP.setMargins(leftPad2, topPad2, rightPad2, bottomPad2);
    		textField2.setLayoutParams(f2lP);

            TextView label2 = new TextView(context);		
    		label2.setText("Email:");
    		label2.setGravity(Gravity.TOP | Gravity.RIGHT);
    		label2.setTextSize(24);
    		LayoutParams lp32 = new LinearLayout.LayoutParams(f2Width, f2Height, 1);
    		label2.setLayoutParams(lp32);
    		
    		LinearLayout emailLayout = new LinearLayout(context);
    		emailLayout.setOrientation(LinearLayout.HORIZONTAL);
    		LayoutParams lpn2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 120, 1);
    		// The 20-pixel top margins on the email and phone rows space them from the row above;
    		// the phone row also gets 20 below.
    		lpn2.setMargins(0, 20, 0, 0);
    		emailLayout.addView(label2);
    		emailLayout.addView(textField2);
    		addSubview(emailLayout, lpn2);
            
            textField3 = new EditText(context);
            textField3.setBackgroundColor(Color.WHITE);
            textField3.setHint("Phone");
            textField3.setTextSize(24);
            textField3.setGravity(Gravity.TOP);
            textField3.setPadding(0,5,0,5);
            int f3Height = 65;
            int f3Width = 200;
    		LayoutParams f3lP = new LinearLayout.LayoutParams(f3Width, f3Height, 1);
    		int leftPad3 = 10;
    		int rightPad3 = 10;
    		int topPad3 = 0;
    		int bottomPad3 = 0;
    		f3lP.setMargins(leftPad3, topPad3, rightPad3, bottomPad3);
    		textField3.setLayoutParams(f3lP);
    		
            TextView label3 = new TextView(context);		
    		label3.setText("Phone:");
    		label3.setGravity(Gravity.TOP | Gravity.RIGHT);
    		label3.setTextSize(24);
    		LayoutParams lp33 = new LinearLayout.LayoutParams(f3Width, f3Height, 1);
    		label3.setLayoutParams(lp33);
    		
    		LinearLayout phoneLayout = new LinearLayout(context);
    		phoneLayout.setOrientation(LinearLayout.HORIZONTAL);
    		LayoutParams lpn3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 120, 1);
    		lpn3.setMargins(0, 20, 0, 20);

    		phoneLayout.addView(label3);
    		phoneLayout.addView(textField3);
    		addSubview(phoneLayout, lpn3);
        }
        else if(questionType==CRQuestionType.CRQuestionTypeAttachPhoto) {
        	
        }

		
	}


	/**
	 * invalidate asks for a redraw, while notifyDataSetChanged makes the list call getView again
	 * so each row reads its current flag; it uses both selectionTable and childItemAdapter, which
	 * exist only on choice views.
	 */
	private void reloadTable() {
		showIt("roloading table...");
		selectionTable.invalidate();
		childItemAdapter.notifyDataSetChanged();
	}


	/**
	 * Stores the given list itself, so the adapter reads later changes to it. Flags are only
	 * created while selectedAnswers is empty: a first call with 4 choices makes 4 false entries,
	 * and a later call keeps whatever flags already exist.
	 */
	public void setAnswerChoices(ArrayList<String> _answerChoices) {
		showIt("setAnswerChoices:" + _answerChoices.size());
		this.answerChoices = _answerChoices;
		if (selectionTable != null) {
			showIt("invalidating table to repaint...");
			selectionTable.invalidate();
		}
		if (selectedAnswers == null) {
			selectedAnswers = new ArrayList<Boolean>();
		}
		if (selectedAnswers.size() < 1) {
			//initialize with N false entries
			for (int i=0;i<_answerChoices.size();i++) {
				Boolean falseVal = false;
				selectedAnswers.add(falseVal);
			}
		}
		
	}

	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every touch passing through this view first hides the soft keyboard and is then handled
		// as usual, so tapping outside a text field dismisses the keyboard.
		closeKeyboard(mainContext);
		return super.onInterceptTouchEvent(ev);
	}
	
	/**
	 * Uses the focused view's window token to hide the keyboard; with no focused view nothing
	 * happens.
	 */
	private void closeKeyboard(Activity context) {
		InputMethodManager imm =  (InputMethodManager) mainContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		View v = context.getCurrentFocus();
		if(v!=null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * The flag is raised just around the one addView call and lowered right after, so every other
	 * addView call on this view is dropped.
	 */
	private void addSubview(View theSubview, ViewGroup.LayoutParams params) {
		shouldAdd = true;
		addView(theSubview, params);
		shouldAdd = false;
	}
    public void insertQuestionText(String _questionText) {
		questionText = _questionText;
    	questionLabel.setText(questionText);
	}


    public void answerChoicesWasUpdated() {
    }

    
    /**
     * The result type follows the question type: Float for star and slider, Boolean for yes/no,
     * the live selectedAnswers list for both choice types, String for free text, Drawable for
     * photos and a three-item list for contact info; a blank question returns null, and callers
     * must cast to match.
     */
    public Object retrieveValue() {
    	Object o = null;
    	
    	showIt("retrieveValue:" + itemId + "(" + questionTypeToString(theQuestionType) +")" );
    	if (theQuestionType == CRQuestionType.CRQuestionTypeStarRating)
    	{
    		showIt("retrieveValue:" + starRating.getRating());
    		o = starRating.getRating();
    	}
    	else if(theQuestionType == CRQuestionType.CRQuestionTypeSliderRating)
    	{
    		showIt("retrieveValue:" + sliderRating.getProgress());
    		// This slider's own progress, not the shared value that another rating view may have
    		// changed since.
    		o = (float) sliderRating.getProgress();
    	}
    	else if(theQuestionType == CRQuestionType.CRQuestionTypeYesNo)
    	{
    		showIt("retrieveValue:" + yesNo.isChecked());
    		o = yesNo.isChecked();
    	}	
    	else if(theQuestionType == CRQuestionType.CRQuestionTypeMultipleChoice)
    	{
    		// The same list object the view keeps changing, so later taps also show up in a value
    		// already returned.
    		o = selectedAnswers;
    	}
    	else if(theQuestionType == CRQuestionType.CRQuestionTypeSingleChoice)
    	{
    		o = selectedAnswers;
    	}
    	else if(theQuestionType == CRQuestionType.CRQuestionTypeFreeText)
    	{
    		o = textView.getText().toString();
    	}
    	else if(theQuestionType == CRQuestionType.CRQuestionTypeAttachPhoto)
    	{
    		o = this.userPhoto.getDrawable();
    	}
    	else if(theQuestionType == CRQuestionType.CRQuestionTypeContactInfo)
    	{
    		// The order is always name, email, phone, and an empty field gives an empty string.
    		ArrayList<String> contactFields = new ArrayList<String>();
    		String name = textField1.getText().toString();
    		String email = textField2.getText().toString();
    		String phone = textField3.getText().toString();
    		contactFields.add(name);
    		contactFields.add(email);
    		contactFields.add(phone);
    		o = contactFields;
    		showIt("retrieveValue:" + name + ";" + email +";" + phone);
    	}
    	return o;
    }    
    
    
    //class function to parse out the question type from string:
    public static CRQuestionType parseQuestionType(String questionType) {
    	// The input is matched against the enum constant names without regard to case, e.g.
    	// "crquestiontypeyesno" gives CRQuestionTypeYesNo; any unmatched string falls back to
    	// CRQuestionTypeBlank, and a null argument throws NullPointerException at the first
    	// comparison.
    	CRQuestionType ret = CRQuestionType.CRQuestionTypeBlank;
    	if(questionType.equalsIgnoreCase("CRQUESTIONTYPESTARRATING"))
        {
        	ret = CRQuestionType.CRQuestionTypeStarRating;
        }
        else if(questionType.equalsIgnoreCase("CRQUESTIONTYPESLIDERRATING"))
        {
        	ret = CRQuestionType.CRQuestionTypeSliderRating;
        }
        else if(questionType.equalsIgnoreCase("CRQUESTIONTYPEMULTIPLECHOICE"))
        {
        	ret = CRQuestionType.CRQuestionTypeMultipleChoice;
        }
        else if(questionType.equalsIgnoreCase("CRQUESTIONTYPESINGLECHOICE"))
        {
        	ret = CRQuestionType.CRQuestionTypeSingleChoice;
        }
        else if(questionType.equalsIgnoreCase("CRQUESTIONTYPEFREETEXT"))
        {
        	ret = CRQuestionType.CRQuestionTypeFreeText;
        }
        else if(questionType.equalsIgnoreCase("CRQUESTIONTYPEATTACHPHOTO"))
        {
        	ret = CRQuestionType.CRQuestionTypeAttachPhoto;
        }
        else if(questionType.equalsIgnoreCase("CRQUESTIONTYPEYESNO"))
        {
        	ret = CRQuestionType.CRQuestionTypeYesNo;
        }
        else if(questionType.equalsIgnoreCase("CRQUESTIONTYPECONTACTINFO"))
        {
        	ret = CRQuestionType.CRQuestionTypeContactInfo;
        }
    	
    	return ret;
    }
    
    
    /**
     * Only adds a log line before the usual background change.
     */
    @Override
    public void setBackgroundColor (int color) {
    	super.setBackgroundColor(color);
    	showIt("background color set:" + color);
    }    
    
    
    /**
     * Used only for log messages; CRQuestionTypeAttachPhoto has no branch here and comes back as
     * an empty string.
     */
    private String questionTypeToString(CRQuestionType questionType) {
    	String ret = "";
    	if (questionType==CRQuestionType.CRQuestionTypeBlank)
    		ret = "CRQuestionTypeBlank";
    	else if (questionType==CRQuestionType.CRQuestionTypeStarRating)
    		ret = "CRQuestionTypeStarRating";
    	else if (questionType==CRQuestionType.CRQuestionTypeSliderRating)
    		ret = "CRQuestionTypeSliderRating";
    	else if (questionType==CRQuestionType.CRQuestionTypeMultipleChoice)
    		ret = "CRQuestionTypeMultipleChoice";
    	else if (questionType==CRQuestionType.CRQuestionTypeSingleChoice)
    		ret = "CRQuestionTypeSingleChoice";
    	else if (questionType==CRQuestionType.CRQuestionTypeYesNo)
    		ret = "CRQuestionTypeYesNo";
    	else if (questionType==CRQuestionType.CRQuestionTypeFreeText)
    		ret = "CRQuestionTypeFreeText";
    	else if (questionType==CRQuestionType.CRQuestionTypeContactInfo)
    		ret = "CRQuestionTypeContactInfo";
    	return ret;
    }
    
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    
    	super.onLayout(changed, l, t, r, b);
    	
    }

    /**
     * All five addView overloads apply the same gate, so children added from outside this class
     * are silently ignored.
     */
    @Override
	public void addView(View child) {
		if (shouldAdd) {
			super.addView(child);
		}
	}

	@Override
	public void addView(View child, int index) {
		if (shouldAdd) {
			super.addView(child,index);
		}
	}

	@Override
	public void addView(View child, int width, int height) {
		if (shouldAdd) {
			super.addView(child,width,height);
		}
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		if (shouldAdd) {
			super.addView(child, params);
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (shouldAdd) {
			super.addView(child, index,params);
		}
	}
	
	
	/**
	 * A null image is ignored and the previous checkmark stays; the list is then redrawn so rows
	 * already on screen pick up the new image. It can be called on any question type, since both
	 * refresh targets are null-checked.
	 */
	public void setCheckmarkImage(Drawable theImage) {
		if (theImage!=null)
			this.checkmarkImage = theImage;
		if (selectionTable!=null)
			selectionTable.invalidate();
		if (childItemAdapter != null) {
			childItemAdapter.notifyDataSetChanged();
		}
	}

	
	public void setUncheckedImage(Drawable theImage) {
		if (theImage!=null)
			this.uncheckedImage = theImage;
		if (selectionTable!=null)
			selectionTable.invalidate();
		if (childItemAdapter != null) {
			childItemAdapter.notifyDataSetChanged();
		}
	}	

	
    public String getItemId() {
		return itemId;
	}

	
	/**
	 * For stars the bar's max is twice the star count so each step is half a star: maxRating 5
	 * gives 5 stars and a max of 10. The slider takes the value directly as its top end, and other
	 * types only store the number.
	 */
	public void setMaxRating(int _maxRating) {
		maxRating = _maxRating;
		switch (theQuestionType) {
		case CRQuestionTypeStarRating:
			starRating.setNumStars(_maxRating);
			starRating.setMax(_maxRating*2);
			//for some reason, the rating appears multiplied by 2.
			break;
		case CRQuestionTypeSliderRating:
			sliderRating.setMax(_maxRating);
			break;
		default:
			break;
		}
		
	}
	
	
	/**
	 * Supplies one CheckedTextView row per answer choice, reading answerChoices for the text and
	 * selectedAnswers for the check image, so both lists must be at least as long as the row
	 * count.
	 */
	private class ChildItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return answerChoices!=null?answerChoices.size():0;
		}

		@Override
		public Object getItem(int position) {
			// A position equal to the list size yields null instead of throwing; other
			// out-of-range positions still go to ArrayList.get.
			return position==answerChoices.size()?null:answerChoices.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are offset by 1000, the same value getView stores as the row tag, e.g. row 0 has
			// id and tag 1000.
			return position+1000;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, and its text, tag and check image are all reset below, so
			// nothing from its previous position survives.
			CheckedTextView rowView = (CheckedTextView) convertView;
			String titleText = answerChoices.get(position);
			if (rowView==null)
				rowView = new CheckedTextView(mainContext);
			rowView.setTextSize(24);
			int tag = position + 1000;
			rowView.setTag(tag);
			
			rowView.setText(titleText);
			//now set the checkmark if necessary:
			
			Boolean isChecked = selectedAnswers.get(position);
			// A null checkmark or unchecked image leaves that row with no mark drawable.
			if (isChecked) {
				rowView.setCheckMarkDrawable(checkmarkImage);
			}
			else {
				rowView.setCheckMarkDrawable(uncheckedImage);
			}
			
			return rowView;
		}
		
	}


	public void setDefaultRating(float _defaultRating) {
		defaultRating = _defaultRating;
		// The slider takes the default as a whole number; the star bar keeps its half step, so
		// 3.5 is set as progress 7 on the doubled star scale.
		int theRating = (int) _defaultRating;
		switch (theQuestionType) {
		case CRQuestionTypeStarRating:
			starRating.setProgress((int) (_defaultRating * 2));
			break;
		case CRQuestionTypeSliderRating:
			// The cast above truncates toward zero, so a default of 7.9 sets the slider to 7 and
			// the label to "Rating:7".
			sliderRating.setProgress(theRating);
			sliderLabel.setText("Rating:" +  theRating);
			break;
		default:
			break;
		}		
	}


	/**
	 * Tints layer 2 of the slider's layered progress drawable and the thumb with SRC_ATOP; it
	 * needs a slider-type view whose progress drawable is a LayerDrawable.
	 */
	public void setSliderColor(int color) {
		LayerDrawable sliderDrawable = (LayerDrawable) sliderRating.getProgressDrawable();
		Drawable innerDrawable = sliderDrawable.getDrawable(2);//this gets the progress part of the slider drawable.
		innerDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		Drawable thumbDrawable = sliderRating.getThumb();//get the thumb of the slider seek bar
		thumbDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
	}


	/**
	 * Same tint as setSliderColor but applied only to the filled-star layer, so empty stars keep
	 * their default look.
	 */
	public void setStarColor(int color) {
		LayerDrawable ratingDrawable = (LayerDrawable) starRating.getProgressDrawable();
		Drawable innerDrawable = ratingDrawable.getDrawable(2);//this gets the progress part of the rating drawable.
		innerDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
	}	
}
