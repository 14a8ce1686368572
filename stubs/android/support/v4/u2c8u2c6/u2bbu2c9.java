// Stand-in for the support library's array map under its obfuscated name: the real SimpleArrayMap,
// with ˎי(index) giving the key at that index.
package android.support.v4.u2c8u2c6;

import android.support.v4.util.SimpleArrayMap;

public class u2bbu2c9<K, V> extends SimpleArrayMap<K, V> {

    public K ˎי(int index) {
        return keyAt(index);
    }
}
