/*
 * Hosts the drill-down levels of the picker inside its own child FragmentManager. Level 0 is the
 * root, and levels 1 and 2 are built for a chosen ClassEntity. Each fragment created is recorded
 * in the FragmentStack singleton with its level and entity, so showPre can step back to the
 * previous entry and rebuild it when its fragment is gone. After every move it calls the host
 * activity's showClose, which reads the stack size. The stack is cleared when this fragment is
 * created and when it is destroyed, so each session starts with an empty history.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;

public class ClassInfoMainFragment extends BaseChooseFragment {
    FragmentManager fragmentManager;
    ClassInfoChooseActivity activity;

    public static ClassInfoMainFragment newInstance() {
        Bundle args = new Bundle();
        ClassInfoMainFragment fragment = new ClassInfoMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentStack.getInstance().clear();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classinfo_main, container, false);
        unbinder = ButterKnife.bind(this, view);
        fragmentManager = getChildFragmentManager();
        // The host must be ClassInfoChooseActivity or this cast throws; showNext needs it for
        // showClose.
        activity = (ClassInfoChooseActivity) getActivity();
        // Puts the root level in place each time the view is created.
        showNext(0, null);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        FragmentStack.getInstance().clear();
    }

    @BindView(R.id.ft_content)
    FrameLayout ft_content;
    Unbinder unbinder;

    /**
     * pos picks the level; item is the class it belongs to, null for the root.
     */
    public void showNext(int pos, ClassEntity item) {
        Fragment current = createFragmentByTag(pos, item);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The root appears without the slide animation; deeper levels slide in from the right.
        if (!(current instanceof ClassChoosePos0Fragment)) {
            transaction.setCustomAnimations(
                    R.anim.slide_in_from_right, R.anim.slide_out_from_left);
        }
        transaction.replace(R.id.ft_content, current);
        transaction.commit();
        // Runs after createFragmentByTag has pushed the new entry, so the cancel button reflects
        // the new depth.
        activity.showClose();
    }

    public void showPre() {
        FragmentStack.FragmentCache cache = FragmentStack.getInstance().getPre();
        Fragment fragment = cache.fragment;
        // An entry with no fragment is rebuilt from its level and entity, and createFragmentByTag
        // also records the rebuilt fragment on the stack.
        if (fragment == null) {
            fragment = createFragmentByTag(cache.pos, cache.entity);
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.ft_content, fragment);
        transaction.commit();
        // Popping comes before showClose so the button is set from the reduced size.
        FragmentStack.getInstance().removeFragment();
        activity.showClose();
    }

    public Fragment createFragmentByTag(int pos, ClassEntity curItem) {
        Fragment fragment = null;
        switch (pos) {
            case 0:
                fragment = ClassChoosePos0Fragment.newInstance();
                break;
            case 1:
                fragment = ClassChoosePos1fragment.newInstance(curItem);
                break;
            case 2:
                fragment = ClassChoosePos2fragment.newInstance(curItem);
                break;

        }
        // Every fragment built here is recorded on the stack, whichever caller asked for it.
        FragmentStack.getInstance().addFragment(fragment, curItem, pos);
        return fragment;
    }

    @Override
    public ArrayList<Contact> getAllContact() {
        return null;
    }
}
