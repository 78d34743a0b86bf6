/*
 * Wraps the search field. Every typed change and every search or done action sends the text to the
 * listener, saves it in myBddParam and rechecks the clear icon. Whether the clear icon shows
 * depends on both the text and the state of BarCategorie, so the two bars read each other. The
 * clear button empties the text, notifies close, hides the keyboard and makes the bottom menu
 * recompute the floating player. In multi-country builds the right-hand area shows the flag of the
 * selected country and opens the country chooser.
 */
package com.brivano.view.bar;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.brivano.lituanie.MainActivity;
import com.brivano.lituanie.R;
import com.brivano.utils.MyFlags;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

public class BarSearch{

    EditText et_search;
    InputMethodManager imm;
    /**
     * Only afterTextChanged checks this for null. The editor action, the clear button and clear()
     * call it directly, so setOnEvent must be called before the user can search or clear.
     */
    protected onEvent onEvent = null;
    MainActivity mMainActivity;
    View root;
    ImageView iv_effacer;
    LinearLayout ll_droite;

    ImageView iv_pays;
    /**
     * Must already be constructed, because checkRedrawCroix reads its categorie.ID and its
     * visibility from this constructor onward.
     */
    BarCategorie barCategorie;


    // ---------------------------------------------------------------------------------------------
    // -- EVENT ----------------------------------------------------------------------------------
    public interface onEvent {
        public void close();
        public void search(String text);
    }

    // ---------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------
    public BarSearch(View root, final MainActivity mainActivity, Typeface font, final InputMethodManager imm, final BarCategorie barCategorie){
        this.imm = imm;
        this.barCategorie = barCategorie;
        this.mMainActivity = mainActivity;
        this.root = root;
        root.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.requestFocus();
                // A tap anywhere on the bar focuses the field and forces the soft keyboard open.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });

        et_search = this.root.findViewById(R.id.et_search);
        iv_effacer = this.root.findViewById(R.id.iv_effacer);
        iv_pays = this.root.findViewById(R.id.iv_pays);
        ll_droite = this.root .findViewById(R.id.ll_droite);

        et_search.setTypeface(font);


        et_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mainActivity.checkDisplayBordelTop(true);
                    FlurryAgent.logEvent("search_focus");
                }
                // Returning false lets the EditText still handle the touch normally, for example
                // to take focus and place the cursor.
                return false;
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    // The keyboard is hidden before searching. Returning false leaves the IME's
                    // default handling in place.
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                    onEvent.search(et_search.getText().toString());
                    mainActivity.myBddParam.setSearchText(et_search.getText().toString());
                    checkRedrawCroix();
                    FlurryAgent.logEvent("search_ok");
                }
                return false;
            }
        });

        //Ref the Text Edit field
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                // The constructor's setText fires this watcher while onEvent is still null, so the
                // restored text is neither searched nor saved again during construction.
                if(onEvent!=null){
                    onEvent.search(et_search.getText().toString());
                    mainActivity.myBddParam.setSearchText(et_search.getText().toString());
                    checkRedrawCroix();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });

        iv_effacer .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.myBddParam.setSearchText("");
                // setText("") fires afterTextChanged, so the listener receives search("") and the
                // empty text is saved a second time before close() runs.
                et_search.setText("");
                onEvent.close();
                checkRedrawCroix();
                closeKeyboard();
                mainActivity.barMenu.refreshWhenClavier();
            }
        });

        ll_droite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.pageParam.displayChoixPays();
            }
        });

        //Mode multi pays
        if(!mMainActivity.getString(R.string.code_pays).equals("ALL")){
            ll_droite.setVisibility(View.GONE);
        }

        et_search.setText(mainActivity.myBddParam.getSearchText());
        // Called explicitly because the watcher skips checkRedrawCroix while onEvent is null.
        checkRedrawCroix();


        setCodePays(mMainActivity.myBddParam.getPaysSelected().CODE);

    }

    public void refreshWhenClavier(){
        // Applies only in multi-country builds, where the flag area is hidden while the keyboard
        // is visible and shown otherwise.
        if(mMainActivity.getString(R.string.code_pays).equals("ALL"))ll_droite.setVisibility(KeyboardVisibilityEvent.isKeyboardVisible(mMainActivity)?View.GONE:View.VISIBLE);
    }

    public void setCodePays(String code){
        // A value of 0 means no flag drawable was found for the code. INVISIBLE keeps the icon's
        // space in the layout, unlike GONE.
        int ressource = MyFlags.getIdRessourceDrapeau(code);
        iv_pays.setVisibility(ressource==0?View.INVISIBLE:View.VISIBLE);
        if(ressource!=0)iv_pays.setImageResource(ressource);
    }

    public void setOnEvent(onEvent onEvent){
        this.onEvent = onEvent;
    }

    public void clear(){
        // If a listener is set, this setText already triggers search("") through the watcher, so
        // the listener receives it twice.
        et_search.setText("");
        onEvent.search("");
        checkRedrawCroix();
    }
    public String getText(){
        return et_search.getText().toString();
    }

    public void setText(String txt){
        et_search.setText(txt);
        checkRedrawCroix();
    }

    public void closeKeyboard(){
        imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
    }

    public void checkRedrawCroix(){
        // Example: empty text, category ID 0 and a hidden category bar give GONE. Typing "a",
        // choosing a category with ID 3 or showing the category bar gives VISIBLE.
        if (et_search.getText().toString().isEmpty() && barCategorie.categorie.ID==0 && barCategorie.isDisplayed()==false) {
            iv_effacer.setVisibility(View.GONE);
        } else {
            iv_effacer.setVisibility(View.VISIBLE);
        }
    }

    public void redrawCroix(){
        // Shows the icon unconditionally, without the checks in checkRedrawCroix.
        iv_effacer.setVisibility(View.VISIBLE);
    }


}//end ccass
