/*
 * Fixed-capacity stack of reusable instances backed by an array. acquire pops the most recently
 * released item, or returns null when the pool is empty, and release pushes an item only while
 * there is room. The class has no locking, so each pool must stay on one thread.
 */
package com.brileto.color.phone.ringtone.flash;

/**
 * @description 对象池
 */

final class ObjectPools {

    interface Pool<T> {
        T acquire();

        boolean release(T instance);

        void releaseAll(T[] instances, int succeededNums);
    }

    static class SimplePool<T> implements Pool<T> {
        private final Object[] pool;

        /**
         * Count of stored instances; slots 0 to size-1 hold them.
         */
        private int size;

        SimplePool(int maxPoolSize) {
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            pool = new Object[maxPoolSize];
        }

        @Override
        @SuppressWarnings("unchecked")
        public T acquire() {
            if (size > 0) {
                int lastPooledIndex = size - 1;
                T instance = (T) pool[lastPooledIndex];
                // Clears the slot so the pool no longer keeps a reference to an instance it has
                // handed out.
                pool[lastPooledIndex] = null;
                size--;
                return instance;
            }
            return null;
        }

        @Override
        public boolean release(T instance) {
            // When full, the instance is not stored and false is returned, leaving it to the
            // caller.
            boolean canPut = (size < pool.length);
            if (canPut) {
                pool[size] = instance;
                size++;
            }
            return canPut;
        }

        @Override
        public void releaseAll(T[] instances, int succeededNums) {
            // Clamps the count; for example, 5 with a 3-element array stores at most 3.
            if (succeededNums > instances.length) {
                succeededNums = instances.length;
            }

            for (int i = 0; i < succeededNums; i++) {
                T instance = instances[i];

                // Stops quietly once full, dropping the remaining instances.
                if (size >= pool.length) {
                    return;
                }

                pool[size] = instance;
                size++;
            }
        }
    }
}
