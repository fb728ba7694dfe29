/*
 * A radio button that adds tinting of its button, background and compound drawables, plus emoji
 * text handling, each kept in its own helper. The constructor creates the helpers and lets each
 * read the view's attributes. Overrides of the framework setters then notify the matching helper
 * after the superclass has stored the new value. The support tint getters and setters only forward
 * to the helpers.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class TintableRadioButton extends RadioButton implements CompoundDrawableTinter {
    public final CompoundButtonHelper buttonTintHelper;
    public final BackgroundTintHelper backgroundTintHelper;
    /**
     * Not final and built lazily, because setters reached from the superclass constructor can need
     * it before this constructor's body runs.
     */
    public EmojiTextHelper emojiHelper;
    public final TextHelper drawableTintHelper;

    public TintableRadioButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, AttrIds.radioButtonStyle);
    }

    public TintableRadioButton(Context context, AttributeSet attributeSet, int i) {
        // The superclass receives the wrapped context, so later getContext calls here return it.
        super(TintContextWrapper.wrap(context), attributeSet, i);
        ThemeHelper.checkAppCompatTheme(this, getContext());

        // Each helper is stored in its field before reading attributes, so any setter it triggers
        // while loading already finds the field set.
        CompoundButtonHelper buttonHelper = new CompoundButtonHelper(this);
        this.buttonTintHelper = buttonHelper;
        buttonHelper.loadFromAttributes(attributeSet, i);

        BackgroundTintHelper backgroundHelper = new BackgroundTintHelper(this);
        this.backgroundTintHelper = backgroundHelper;
        backgroundHelper.loadFromAttributes(attributeSet, i);

        TextHelper textHelper = new TextHelper(this);
        this.drawableTintHelper = textHelper;
        textHelper.loadFromAttributes(attributeSet, i);
        // Goes through the lazy getter, which may already have built the helper during superclass
        // construction.
        getEmojiTextViewHelper().loadFromAttributes(attributeSet, i);
    }

    @Override
    public void drawableStateChanged() {
        // Runs on each state change. The null checks cover calls made while the superclass
        // constructor runs, before the final fields are assigned.
        super.drawableStateChanged();
        BackgroundTintHelper backgroundHelper = this.backgroundTintHelper;
        if (backgroundHelper != null) {
            backgroundHelper.applySupportBackgroundTint();
        }
        TextHelper textHelper = this.drawableTintHelper;
        if (textHelper != null) {
            textHelper.applyCompoundDrawablesTints();
        }
    }

    @Override
    public void setButtonDrawable(int i) {
        // Resolves the resource, then goes through the drawable overload so that the button helper
        // is notified.
        setButtonDrawable(CompatResources.getDrawable(getContext(), i));
    }

    @Override
    public void setButtonDrawable(Drawable drawable) {
        // The framework stores the drawable first, so the helper is notified with the new drawable
        // already in place.
        super.setButtonDrawable(drawable);
        CompoundButtonHelper buttonHelper = this.buttonTintHelper;
        if (buttonHelper != null) {
            buttonHelper.onSetButtonDrawable();
        }
    }

    @Override
    public void setCompoundDrawablesRelative(Drawable drawable, Drawable drawable2, Drawable drawable3, Drawable drawable4) {
        // Both compound drawable setters notify the drawable tint helper after the superclass
        // stores the drawables.
        super.setCompoundDrawablesRelative(drawable, drawable2, drawable3, drawable4);
        TextHelper textHelper = this.drawableTintHelper;
        if (textHelper != null) {
            textHelper.onSetCompoundDrawables();
        }
    }

    @Override
    public void setCompoundDrawables(Drawable drawable, Drawable drawable2, Drawable drawable3, Drawable drawable4) {
        super.setCompoundDrawables(drawable, drawable2, drawable3, drawable4);
        TextHelper textHelper = this.drawableTintHelper;
        if (textHelper != null) {
            textHelper.onSetCompoundDrawables();
        }
    }

    @Override
    public void setAllCaps(boolean z) {
        super.setAllCaps(z);
        // The getter builds the emoji helper if this runs before the constructor body.
        getEmojiTextViewHelper().setAllCaps(z);
    }

    private EmojiTextHelper getEmojiTextViewHelper() {
        // Built on first use, which may be a setter call made during superclass construction.
        if (this.emojiHelper == null) {
            this.emojiHelper = new EmojiTextHelper(this);
        }
        return this.emojiHelper;
    }

    @Override
    public void setFilters(InputFilter[] inputFilterArr) {
        // The filters pass through the emoji helper, and the array it returns is the one
        // installed.
        super.setFilters(getEmojiTextViewHelper().getFilters(inputFilterArr));
    }

    public void setSupportButtonTintList(ColorStateList colorStateList) {
        CompoundButtonHelper buttonHelper = this.buttonTintHelper;
        if (buttonHelper != null) {
            buttonHelper.setSupportButtonTintList(colorStateList);
        }
    }

    /**
     * Returns null while no button helper exists yet.
     */
    public ColorStateList getSupportButtonTintList() {
        CompoundButtonHelper buttonHelper = this.buttonTintHelper;
        if (buttonHelper != null) {
            return buttonHelper.getSupportButtonTintList();
        }
        return null;
    }

    public void setSupportButtonTintMode(PorterDuff.Mode mode) {
        CompoundButtonHelper buttonHelper = this.buttonTintHelper;
        if (buttonHelper != null) {
            buttonHelper.setSupportButtonTintMode(mode);
        }
    }

    public PorterDuff.Mode getSupportButtonTintMode() {
        CompoundButtonHelper buttonHelper = this.buttonTintHelper;
        if (buttonHelper != null) {
            return buttonHelper.getSupportButtonTintMode();
        }
        return null;
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        // The helper is given the new drawable after the framework has stored it.
        super.setBackgroundDrawable(drawable);
        BackgroundTintHelper backgroundHelper = this.backgroundTintHelper;
        if (backgroundHelper != null) {
            backgroundHelper.onSetBackgroundDrawable(drawable);
        }
    }

    @Override
    public void setBackgroundResource(int i) {
        super.setBackgroundResource(i);
        BackgroundTintHelper backgroundHelper = this.backgroundTintHelper;
        if (backgroundHelper != null) {
            // The helper receives the resource id rather than a resolved drawable.
            backgroundHelper.onSetBackgroundResource(i);
        }
    }

    public void setSupportBackgroundTintList(ColorStateList colorStateList) {
        BackgroundTintHelper backgroundHelper = this.backgroundTintHelper;
        if (backgroundHelper != null) {
            backgroundHelper.setSupportBackgroundTintList(colorStateList);
        }
    }

    public ColorStateList getSupportBackgroundTintList() {
        BackgroundTintHelper backgroundHelper = this.backgroundTintHelper;
        if (backgroundHelper != null) {
            return backgroundHelper.getSupportBackgroundTintList();
        }
        return null;
    }

    public void setSupportBackgroundTintMode(PorterDuff.Mode mode) {
        BackgroundTintHelper backgroundHelper = this.backgroundTintHelper;
        if (backgroundHelper != null) {
            backgroundHelper.setSupportBackgroundTintMode(mode);
        }
    }

    public PorterDuff.Mode getSupportBackgroundTintMode() {
        BackgroundTintHelper backgroundHelper = this.backgroundTintHelper;
        if (backgroundHelper != null) {
            return backgroundHelper.getSupportBackgroundTintMode();
        }
        return null;
    }

    @Override
    public void setSupportCompoundDrawablesTintList(ColorStateList colorStateList) {
        // No null check here, since these methods only run on a constructed view. The tint is
        // applied right after it is stored, so the drawables update at once.
        this.drawableTintHelper.setCompoundDrawableTintList(colorStateList);
        this.drawableTintHelper.applyCompoundDrawablesTints();
    }

    public ColorStateList getSupportCompoundDrawablesTintList() {
        return this.drawableTintHelper.getCompoundDrawableTintList();
    }

    @Override
    public void setSupportCompoundDrawablesTintMode(PorterDuff.Mode mode) {
        this.drawableTintHelper.setCompoundDrawableTintMode(mode);
        this.drawableTintHelper.applyCompoundDrawablesTints();
    }

    public PorterDuff.Mode getSupportCompoundDrawablesTintMode() {
        return this.drawableTintHelper.getCompoundDrawableTintMode();
    }

    public void setEmojiCompatEnabled(boolean z) {
        // Goes through the lazy getter, so this works even if the helper was never used before.
        getEmojiTextViewHelper().setEnabled(z);
    }
}
