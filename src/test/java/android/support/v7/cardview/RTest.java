/*
 * Checks, by reflection over the nested classes of R, that the generated resource ids hang
 * together. Each non-styleable type must hold distinct ids with package byte 0x7f and a type byte
 * that no other type uses. Each styleable index constant must point into its int[] set at the id
 * of the attr it names, and every set must be strictly ascending. sets() gathers the arrays by
 * field name, and setOf() matches an index constant to its set for the index test.
 */
package android.support.v7.cardview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class RTest {

    // The platform's own attributes that a set names as SET_android_ATTR (package byte 0x01).
    private static final Map<String, Integer> PLATFORM_ATTRS = new HashMap<>();

    static {
        PLATFORM_ATTRS.put("minWidth", 0x0101013f);
        PLATFORM_ATTRS.put("minHeight", 0x01010140);
    }

    @Test
    public void eachTypeHoldsUniqueIdsInABlockOfItsOwn() throws Exception {
        // Maps a type byte to the type that claimed it, so a second type with the same byte makes
        // the put at the end of the loop return non-null.
        Map<Integer, String> owners = new HashMap<>();
        for (Class<?> type : R.class.getDeclaredClasses()) {
            // Its fields are indexes and int[] sets rather than ids, and getInt would throw on the
            // arrays.
            if (type == R.styleable.class) {
                continue;
            }
            Set<Integer> ids = new HashSet<>();
            int block = -1;
            for (Field field : type.getFields()) {
                String name = type.getSimpleName() + "/" + field.getName();
                int id = field.getInt(null);
                assertTrue(name + " repeats an id", ids.add(id));
                // The unsigned shift leaves only the top byte, e.g. 0x7f040001 >>> 24 = 0x7f.
                assertEquals(name + " package byte", 0x7f, id >>> 24);
                if (block < 0) {
                    // The first field fixes the type byte, e.g. (0x7f040001 >> 16) & 0xff = 0x04.
                    // A type with no fields keeps -1.
                    block = (id >> 16) & 0xff;
                }
                assertEquals(name + " type byte", block, (id >> 16) & 0xff);
            }
            assertNull(type.getSimpleName() + " shares its type byte", owners.put(block, type.getSimpleName()));
        }
    }

    @Test
    public void eachStyleableIndexPointsAtItsAttr() throws Exception {
        Map<String, int[]> sets = sets();
        Map<String, Set<Integer>> named = new HashMap<>();
        for (Field field : R.styleable.class.getFields()) {
            if (field.getType() != int.class) {
                continue;
            }
            // The longest match wins, so with sets A and A_B the constant A_B_x goes to A_B.
            String set = setOf(field.getName(), sets);
            assertNotNull(field.getName() + " names no set", set);
            String attr = field.getName().substring(set.length() + 1);
            Integer expected = attr.startsWith("android_")
                    ? PLATFORM_ATTRS.get(attr.substring("android_".length()))
                    : Integer.valueOf(R.attr.class.getField(attr).getInt(null));
            assertNotNull(field.getName() + " names an unknown platform attr", expected);
            int index = field.getInt(null);
            assertEquals(field.getName(), (int) expected, sets.get(set)[index]);
            // Distinct in-range indexes, with the count check below, mean every slot of a set has
            // exactly one constant.
            assertTrue(field.getName() + " repeats an index", named.computeIfAbsent(set, k -> new HashSet<>()).add(index));
        }
        for (Map.Entry<String, int[]> set : sets.entrySet()) {
            // A set that no constant names gets an empty set here, so it passes only if its array
            // is empty.
            Set<Integer> indexes = named.getOrDefault(set.getKey(), new HashSet<>());
            assertEquals(set.getKey() + " entries with an index constant", set.getValue().length, indexes.size());
        }
    }

    @Test
    public void eachStyleableArrayIsAscending() throws Exception {
        for (Map.Entry<String, int[]> set : sets().entrySet()) {
            int[] ids = set.getValue();
            for (int i = 1; i < ids.length; i++) {
                // Strict order also rejects a repeated id. Empty and one-element sets pass.
                assertTrue(set.getKey() + " out of order at " + i, ids[i - 1] < ids[i]);
            }
        }
    }

    private static Map<String, int[]> sets() throws IllegalAccessException {
        Map<String, int[]> sets = new HashMap<>();
        for (Field field : R.styleable.class.getFields()) {
            if (field.getType() == int[].class) {
                sets.put(field.getName(), (int[]) field.get(null));
            }
        }
        return sets;
    }

    // The longest set name that the constant starts with, then "_".
    private static String setOf(String constant, Map<String, int[]> sets) {
        // Stays null when no set name followed by "_" prefixes the constant.
        String found = null;
        for (String set : sets.keySet()) {
            if (constant.startsWith(set + "_") && (found == null || set.length() > found.length())) {
                found = set;
            }
        }
        return found;
    }
}
