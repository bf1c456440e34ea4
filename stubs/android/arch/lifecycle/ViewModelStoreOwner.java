package android.arch.lifecycle;

/**
 * Stand-in for the lifecycle library's ViewModelStoreOwner (its artifact is not served): the
 * support FragmentActivity names it, so Glide's classes need it to load. Nothing here calls it.
 */
public interface ViewModelStoreOwner {
}
