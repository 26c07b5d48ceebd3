/*
 * Tracks whether a node is selected (1) or clear (0), along with its children. resetTree clears
 * the whole subtree, while selectTree marks only this node and calls each direct child's onSelect
 * hook, which does nothing unless a subclass overrides it.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.HashSet;

public class SelectionNode {
	HashSet<SelectionNode> children = new HashSet<SelectionNode>(2);
	int selectState = 0;

	public void addChild(SelectionNode n) {
		children.add(n);
	}

	public void reset() {
		selectState = 0;
		children.clear();
	}

	public void resetTree() {
		selectState = 0;
		for (SelectionNode e : children)
			e.resetTree();
	}

	public void selectTree() {
		selectState = 1;
		for (SelectionNode e : children)
			e.onSelect();
	}
	
	 public void onSelect(){}

	public boolean isSelected() {
		return selectState == 1;
	}
}
