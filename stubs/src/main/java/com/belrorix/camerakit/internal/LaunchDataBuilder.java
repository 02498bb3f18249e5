// Stand-in for the lens SDK's launch-data builder (an engine part the vendored tree does not hold),
// which LensesLaunchData.newBuilder hands out: it keeps the keyed strings and numbers given to it,
// and build() gives them as a LaunchData.
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.lenses.LensesComponent;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LaunchDataBuilder implements LensesComponent.Lens.LaunchData.Builder {

    private final Map<String, List<?>> values = new LinkedHashMap<>();

    @Override
    public LensesComponent.Lens.LaunchData.Builder putString(String key, String value) {
        values.put(key, List.of(value));
        return this;
    }

    @Override
    public LensesComponent.Lens.LaunchData.Builder putStrings(String key, String... strings) {
        values.put(key, Arrays.asList(strings));
        return this;
    }

    @Override
    public LensesComponent.Lens.LaunchData.Builder putNumber(String key, Number value) {
        values.put(key, List.of(value));
        return this;
    }

    @Override
    public LensesComponent.Lens.LaunchData.Builder putNumbers(String key, Number... numbers) {
        values.put(key, Arrays.asList(numbers));
        return this;
    }

    @Override
    public LensesComponent.Lens.LaunchData build() {
        Map<String, List<?>> data = Map.copyOf(values);
        return new LensesComponent.Lens.LaunchData() {
            @Override
            public String toString() {
                return "LaunchData" + data;
            }
        };
    }
}
