package jdk.graal.compiler.util.json;

import java.io.IOException;

/**
 * Stand-in for the outside JSON builders. An object or array builder writes its opening bracket
 * when it is created, a comma before each entry but the first, and its closing bracket when it is
 * closed.
 */
public final class JsonBuilder {

    private JsonBuilder() {
    }

    /**
     * Writes the one value of an object key or an array entry.
     */
    public static final class ValueBuilder {
        private final JsonWriter writer;

        ValueBuilder(JsonWriter writer) {
            this.writer = writer;
        }

        public void value(Object value) throws IOException {
            writer.appendValue(value);
        }

        public ObjectBuilder object() throws IOException {
            return new ObjectBuilder(writer);
        }

        public ArrayBuilder array() throws IOException {
            return new ArrayBuilder(writer);
        }
    }

    abstract static class EntriesBuilder implements AutoCloseable {
        final JsonWriter writer;
        private final String closingBracket;
        private boolean empty = true;

        EntriesBuilder(JsonWriter writer, String openingBracket, String closingBracket) throws IOException {
            this.writer = writer;
            this.closingBracket = closingBracket;
            writer.append(openingBracket);
        }

        ValueBuilder entry() throws IOException {
            if (!empty) {
                writer.appendSeparator();
            }
            empty = false;
            return new ValueBuilder(writer);
        }

        @Override
        public void close() throws IOException {
            writer.append(closingBracket);
        }
    }

    public static final class ObjectBuilder extends EntriesBuilder {
        ObjectBuilder(JsonWriter writer) throws IOException {
            super(writer, "{", "}");
        }

        /**
         * Writes the key and returns the builder of its value.
         */
        public ValueBuilder append(String key) throws IOException {
            ValueBuilder valueBuilder = entry();
            writer.appendValue(key);
            writer.append(":");
            return valueBuilder;
        }

        public void append(String key, Object value) throws IOException {
            append(key).value(value);
        }
    }

    public static final class ArrayBuilder extends EntriesBuilder {
        ArrayBuilder(JsonWriter writer) throws IOException {
            super(writer, "[", "]");
        }

        public ValueBuilder nextEntry() throws IOException {
            return entry();
        }

        public void append(Object value) throws IOException {
            nextEntry().value(value);
        }
    }
}
