package com.belrorix.camerakit.internal;

public final class NumberTypeAdapter extends JsonValueAdapter {

    /**
     * Reads the next value as a number, or null for a JSON null.
     */
    @Override
    public final Object read(JsonTokenReader jsonReader) {
        if (jsonReader.peek() == JsonTokenType.NULL) {
            jsonReader.nextNull();
            return null;
        } else {
            try {
                return jsonReader.nextNumber();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxError(e);
            }
        }
    }

    /**
     * Writes the given number to output.
     */
    @Override
    public final void write(JsonTokenWriter jsonWriter, Object number) {
        jsonWriter.value((Number) number);
    }
}
