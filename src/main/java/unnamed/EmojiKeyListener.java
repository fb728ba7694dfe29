/*
 * Wraps another KeyListener so that key-down events go to an EmojiKeyHandler first, and the
 * delegate sees the key only when the handler reports false. Every other callback passes straight
 * to the delegate. The handler can be supplied through the second constructor; the default one
 * calls EmojiCompat.handleOnKeyDown.
 */
package unnamed;

import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

public final class EmojiKeyListener implements KeyListener {

  public final KeyListener delegate;
  public final EmojiKeyHandler handler;

  public EmojiKeyListener(final KeyListener delegate) {
    this(delegate, new EmojiKeyHandler());
  }

  public EmojiKeyListener(final KeyListener delegate, final EmojiKeyHandler handler) {
    this.delegate = delegate;
    this.handler = handler;
  }

  @Override
  public int getInputType() {
    return delegate.getInputType();
  }

  @Override
  public boolean onKeyDown(final View view, final Editable editable, final int keyCode, final KeyEvent event) {
    // Short-circuit evaluation: when the handler returns true, the delegate's onKeyDown is not
    // called at all.
    return handler.handleKeyDown(editable, keyCode, event) || delegate.onKeyDown(view, editable, keyCode, event);
  }

  @Override
  public boolean onKeyUp(final View view, final Editable editable, final int keyCode, final KeyEvent event) {
    return delegate.onKeyUp(view, editable, keyCode, event);
  }

  @Override
  public boolean onKeyOther(final View view, final Editable editable, final KeyEvent event) {
    return delegate.onKeyOther(view, editable, event);
  }

  @Override
  public void clearMetaKeyState(final View view, final Editable editable, final int states) {
    delegate.clearMetaKeyState(view, editable, states);
  }

  public static class EmojiKeyHandler {
    public boolean handleKeyDown(final Editable content, final int keyCode, final KeyEvent event) {
      return EmojiCompat.handleOnKeyDown(content, keyCode, event);
    }
  }
}
