/*
 * A growable array of non-null objects with index access, append, and removal that shifts later
 * entries down. Only the first size slots of elements hold entries, and every slot from size
 * onward is kept null by add, removeAt and clear.
 */
package com.fenrivio.game1110;

public class ObjectList {
	protected Object[] elements;
	protected int size = 0;
	private int growthPercent;

	public ObjectList() {
		this(10, 75);
	}

	public ObjectList(int initialCapacity) {
		this(initialCapacity, 75);
	}

	private ObjectList(int initialCapacity, int growthPercent) {
		this.elements = new Object[initialCapacity];
		this.growthPercent = 75;
	}

	public final int size() {
		return this.size;
	}

	/**
	 * An out-of-range index returns null instead of throwing.
	 */
	public final Object get(int index) {
		if (index >= 0 && index < this.size) {
			return this.elements[index];
		} else {
			return null;
		}
	}

	public final Object last() {
		if (this.size > 0) {
			return this.elements[this.size - 1];
		} else {
			return null;
		}
	}

	public final void add(Object object) {
		if (object != null) {
			if (this.size >= this.elements.length) {
				int newCapacity;
				int oldCapacity;
				// The new capacity is the old one plus 75 percent, floored: 10 grows to 17, but 1
				// gives 1 + 0 = 1, so the fallback raises it to 2, and 0 becomes 1.
				if ((newCapacity = (oldCapacity = this.elements.length) +
						(oldCapacity * this.growthPercent) / 100) <= oldCapacity) {
					newCapacity = oldCapacity + 1;
				}

				Object[] newElements = new Object[newCapacity];

				for (int i = 0; i < this.size; ++i) {
					newElements[i] = this.elements[i];
				}

				this.elements = newElements;
			}

			this.elements[this.size++] = object;
		}
	}

	public final Object removeAt(int index) {
		if (index >= 0 && index < this.size) {
			Object obj = this.elements[index];

			for (int i = index + 1; i < this.size; ++i) {
				this.elements[i - 1] = this.elements[i];
			}

			// Clearing the vacated last slot keeps everything past size null after the left shift.
			this.elements[--this.size] = null;
			return obj;
		} else {
			return null;
		}
	}

	public final boolean remove(Object object) {
		int elemIndex = -1;
		if (object != null) {
			for (int i = 0; i < this.size; ++i) {
				// Entries are never null because add ignores null, and only the first equal entry
				// is removed.
				if (this.elements[i].equals(object)) {
					elemIndex = i;
					break;
				}
			}
		}

		if (elemIndex != -1) {
			removeAt(elemIndex);
			return true;
		} else {
			return false;
		}
	}

	public final void clear() {
		for (int i = 0; i < this.size; ++i) {
			this.elements[i] = null;
		}

		this.size = 0;
	}
}
