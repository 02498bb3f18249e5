/*
 * Keeps a permission card's views in step with its model through a dirty-flag word. setItem sets
 * bit 1 and invalidateAll resets the word to bit 2. executeBindings takes and clears the word
 * under the lock, then updates only what the set bits call for.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.callback.CallbackClickListener;
import app.callback.OnClickCallback;
import app.onboarding.PermissionCardSubUiModel;
import app.ui.binding.BaseItemBinding;
import app.ui.binding.BindingAdapters;

/**
 * Binding of permission_card_sub_ui_top, the permissions page's upper card: icon (slot 1), title
 * (slot 2), description (slot 3) and the granted mark (slot 4) of a PermissionCardSubUiModel; a
 * tap on the card runs its onClick.
 */
public final class IconCardTopBinding extends BaseItemBinding implements OnClickCallback {
    public final ImageView grantedView;
    public final CallbackClickListener clickListener;
    /**
     * Bit 1 marks a new item and bit 2 a full refresh. The constructor's invalidateAll replaces
     * the initial -1 with 2.
     */
    public long dirtyFlags = -1;

    public IconCardTopBinding(View view) {
        this(view, mapBindings(null, view, 5, null, null));
    }

    private IconCardTopBinding(View view, Object[] bindings) {
        super(null, view, (ImageView) bindings[1], (TextView) bindings[2], (TextView) bindings[3]);
        this.grantedView = (ImageView) bindings[4];
        ((View) bindings[0]).setTag(null);
        this.imageView.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        this.grantedView.setTag(null);
        setRootTag(view);
        this.clickListener = new CallbackClickListener(1, 0, this);
        invalidateAll();
    }

    @Override
    public void setItem(PermissionCardSubUiModel item) {
        this.item = item;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyChange();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object obj) {
        // The variable id is ignored and the object is always taken as the item, so an object of
        // another type throws a ClassCastException.
        setItem((PermissionCardSubUiModel) obj);
        return true;
    }

    @Override
    public void onClick(View view, int sourceId) {
        // The item is read at tap time, so a tap runs the current item's action, and a tap before
        // setItem does nothing.
        PermissionCardSubUiModel model = this.item;
        if (model != null) {
            model.onClick.invoke();
        }
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        PermissionCardSubUiModel model = this.item;
        // Only invalidateAll sets bit 2, so the listener is attached on a full refresh and not on
        // each item change.
        if ((flags & 2) != 0) {
            getRoot().setOnClickListener(this.clickListener);
        }
        // Mask 3 covers both bits, so a new item or a full refresh rewrites all four views. With
        // no item, the resource ids fall back to 0 and the granted mark is made invisible.
        if ((flags & 3) != 0) {
            BindingAdapters.setImageDrawableId(this.imageView, model != null ? model.icon : 0);
            this.titleView.setText(model != null ? model.title : 0);
            this.subtitleView.setText(model != null ? model.description : 0);
            BindingAdapters.setImageDrawableId(this.grantedView, model != null ? model.isGrantedIcon : 0);
            this.grantedView.setVisibility(model != null ? model.isGrantedStateVisibility : View.INVISIBLE);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
