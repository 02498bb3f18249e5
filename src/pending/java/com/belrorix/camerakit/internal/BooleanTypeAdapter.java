package com.belrorix.camerakit.internal;

public final class BooleanTypeAdapter extends JsonValueAdapter {

    /**
     * Read next object in given token/string reader and return as boolean.
     */
    @Override
    public final Object read(JsonTokenReader reader) {
        JsonTokenType peek = reader.peek();
        if (peek == JsonTokenType.NULL) {
            reader.nextNull();
            return null;
        } else {
            return peek == JsonTokenType.STRING
                    ? Boolean.parseBoolean(reader.nextString()) : reader.nextBoolean();
        }
    }

    /**
     * Write given object as boolean to output.
     */
    @Override
    public final void write(JsonTokenWriter writer, Object object) {
        writer.value((Boolean) object);
    }
}
