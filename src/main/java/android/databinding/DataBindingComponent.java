package android.databinding;

/**
 * Written as the data-binding compiler writes it: the app's binding adapters are all static, so
 * the component has no adapter getters to offer.
 */
public interface DataBindingComponent {
}
