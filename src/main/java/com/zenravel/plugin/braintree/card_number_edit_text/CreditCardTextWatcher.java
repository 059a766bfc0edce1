/*
 * Forwards every text change of a card-number EditText to a listener, passing the field itself
 * together with its complete current text; the before and after callbacks are left empty, so all
 * reaction happens in onTextChanged.
 */
package com.zenravel.plugin.braintree.card_number_edit_text;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class CreditCardTextWatcher implements TextWatcher {

  private final EditText mEditText;

  private final TextWatcherListener mListener;

  public CreditCardTextWatcher(EditText editText, TextWatcherListener listener) {
    this.mEditText = editText;
    this.mListener = listener;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Sends the whole sequence as a String on every edit and ignores start, before and count, so
    // the listener must work out what changed itself.
    mListener.onTextChanged(mEditText, s.toString());
  }

  @Override
  public void afterTextChanged(Editable s) {}

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  public interface TextWatcherListener {
    void onNonSupportedCard();
    void onTextChanged(EditText editText, String text);
  }
}
