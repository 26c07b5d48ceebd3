/*
 * A reusable record of typed values (null, long, double, string, blob) at 1-based positions, kept
 * in a shared pool keyed by capacity. obtain takes the smallest pooled bundle whose capacity is at
 * least the requested size, or builds a new one, and release returns it to the pool. The
 * ValueWriter methods fill slots, and writeTo replays slots 1 to count into another writer.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class PooledValueBundle implements ValueWriter, ValueSource {

  /**
   * Guarded by synchronizing on itself; it holds one bundle per capacity, so releasing a second
   * bundle of the same capacity replaces the first.
   */
  static final TreeMap<Integer, PooledValueBundle> pool = new TreeMap<Integer,PooledValueBundle>();
  private volatile String name;
  /**
   * Number of slots writeTo replays; set to the requested size, which can be below capacity.
   */
  int count;
  final int capacity;
  private final int[] types;
  final long[] longs;
  final double[] doubles;
  final String[] strings;
  final byte[][] blobs;

  public static PooledValueBundle obtain(String name, int size) {
    synchronized (pool) {
      // Example: with pooled capacities 4 and 8, a request for 5 takes the 8 and sets count to 5.
      Map.Entry<Integer, PooledValueBundle> entry = pool.ceilingEntry(size);
      if (entry != null) {
        PooledValueBundle result = pool.remove(entry.getKey());
        result.reset(name, size);
        return result;
      }
    }
    // Built outside the lock when no pooled bundle is large enough.
    PooledValueBundle bundle = new PooledValueBundle(size);
    bundle.reset(name, size);
    return bundle;
  }

  private PooledValueBundle(int size) {
    capacity = size;
    int arraySize = size + 1;  // adjust for 1-indexing
    types = new int[arraySize];
    longs = new long[arraySize];
    doubles = new double[arraySize];
    strings = new String[arraySize];
    blobs = new byte[arraySize][];
  }

  /**
   * Only name and count change; the arrays keep whatever the slots held before.
   */
  void reset(String name, int size) {
    this.name = name;
    this.count = size;
  }
  
  public void release() {
    synchronized (pool) {
      pool.put(capacity, this);
      trimPool();
    }
  }

  /**
   * Once the pool holds more than 15 bundles, it removes the largest capacities until 10 remain;
   * for example, 16 entries drop the 6 biggest.
   */
  private static void trimPool() {
    final int LIMIT = 15;
    final int UNUSED_SIZE = 10;
    if (pool.size() > LIMIT) {
      int entriesWanted = pool.size() - UNUSED_SIZE;
      Iterator<Integer> it = pool.descendingKeySet().iterator();
      while (entriesWanted-- > 0) {
        it.next();
        it.remove();
      }
    }
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public void writeTo(ValueWriter writer) {
    // Slots still at type 0, never written, fall to the default case and are skipped.
    for (int i = 1; i <= count; i++) {
      switch (types[i]) {
        case 1:
          writer.writeNull(i);
          break;
        case 2:
          writer.writeLong(i, longs[i]);
          break;
        case 3:
          writer.writeDouble(i, doubles[i]);
          break;
        case 4:
          writer.writeString(i, strings[i]);
          break;
        case 5:
          writer.writeBlob(i, blobs[i]);
          break;
        default:
      }
    }
  }

  /**
   * index must be 1 to capacity: slot 0 is never replayed, and capacity + 1 throws
   * ArrayIndexOutOfBoundsException.
   */
  @Override
  public void writeNull(int index) {
    types[index] = 1;
  }

  @Override
  public void writeLong(int index, long v) {
    types[index] = 2;
    longs[index] = v;
  }

  @Override
  public void writeDouble(int index, double v) {
    types[index] = 3;
    doubles[index] = v;
  }

  @Override
  public void writeString(int index, String v) {
    types[index] = 4;
    strings[index] = v;
  }

  @Override
  public void writeBlob(int index, byte[] v) {
    types[index] = 5;
    blobs[index] = v;
  }

  @Override
  public void close() {
    // Do nothing.
  }
}
