import android.support.v7.cardview.R;

import java.lang.reflect.Field;

// Looks up a resource of R as a caller does, by type and name:
//   java -cp target/classes example/ResourceIds.java TYPE NAME
// prints the id, or for "styleable SET" each index constant of the set and the attr id it points at.
public class ResourceIds {

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            fail("usage: ResourceIds TYPE NAME");
        }
        Class<?> type = nested(args[0]);
        Field field = field(type, args[1]);
        if (type != R.styleable.class) {
            int id = field.getInt(null);
            System.out.printf("%s/%s = 0x%08x (%d)%n", args[0], args[1], id, id);
            return;
        }
        if (field.getType() != int[].class) {
            fail("unknown styleable set: " + args[1]);
        }
        int[] set = (int[]) field.get(null);
        String[] names = new String[set.length];
        for (Field f : type.getFields()) {
            if (f.getType() == int.class && f.getName().startsWith(args[1] + "_")) {
                names[f.getInt(null)] = f.getName();
            }
        }
        for (int i = 0; i < set.length; i++) {
            if (names[i] != null) {
                System.out.printf("%s [%d] = 0x%08x%n", names[i], i, set[i]);
            }
        }
    }

    private static Class<?> nested(String name) {
        for (Class<?> c : R.class.getDeclaredClasses()) {
            if (c.getSimpleName().equals(name)) {
                return c;
            }
        }
        fail("unknown resource type: " + name);
        return null;
    }

    private static Field field(Class<?> type, String name) {
        try {
            return type.getField(name);
        } catch (NoSuchFieldException e) {
            fail("unknown " + type.getSimpleName() + ": " + name);
            return null;
        }
    }

    private static void fail(String message) {
        System.err.println(message);
        System.exit(1);
    }
}
