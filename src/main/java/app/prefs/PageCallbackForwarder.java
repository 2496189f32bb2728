/*
 * Maps two base-class callbacks onto PageOwner's static dispatchers: m reports a page insert and n
 * a page removal, each passing the int unchanged. The base constructor gets 6 and the owner.
 */
package app.prefs;

public final class PageCallbackForwarder extends android.support.v4.media.f_2 {
    public final PageOwner owner;

    public PageCallbackForwarder(PageOwner pageOwner) {
        super(6, pageOwner);
        this.owner = pageOwner;
    }

    @Override
    public final void m(int value) {
        PageOwner.dispatchPageInserted(this.owner, value);
    }

    @Override
    public final void n(int value) {
        PageOwner.dispatchPageRemoved(this.owner, value);
    }
}
