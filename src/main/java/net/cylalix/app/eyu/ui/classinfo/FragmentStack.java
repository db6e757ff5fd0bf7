/*
 * Keeps one process-wide stack of entries, each pairing a Fragment with a ClassEntity and an int
 * position. Callers push with addFragment, pop with removeFragment, and read the top entry or the
 * one beneath it.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.support.v4.app.Fragment;

import java.util.Stack;

import net.cylalix.app.eyu.entity.ClassEntity;

public class FragmentStack {

	private static FragmentStack fragmentStack = new FragmentStack();
	private Stack<FragmentCache> stack = new Stack<>();

	public static FragmentStack getInstance() {
		return fragmentStack;
	}

	public void addFragment(FragmentCache f) {
		stack.add(f);
	}

	public void addFragment(Fragment fragment, ClassEntity entity, int pos) {
		addFragment(new FragmentCache(fragment, entity, pos));
	}

	public void removeFragment() {
		// Throws EmptyStackException when the stack is empty.
		stack.pop();
	}
	
	public int getSize(){
		return stack.size();
	}

	/**
	 * Returns the entry just below the top of the stack.
	 */
	public FragmentCache getPre() {
		// Needs at least two entries; otherwise Stack.get throws ArrayIndexOutOfBoundsException.
		return stack.get(stack.size() - 2);
	}

	public void clear() {
		stack.clear();
	}
	
	public Fragment getLast(){
		// With entries present, this returns the fragment of the top entry.
		return stack.size() == 0 ? stack.get(0).fragment : stack.get(stack.size() - 1).fragment;
	}

	public class FragmentCache {
		Fragment fragment;
		ClassEntity entity;
		int pos;

		public FragmentCache(Fragment fragment, ClassEntity entity, int pos) {
			super();
			this.fragment = fragment;
			this.entity = entity;
			this.pos = pos;
		}

		@Override
		public String toString() {
			return "{ fragment=" + fragment + ", pos=" + pos + "}";
		}
	}
}
