// Stand-in for ProtocolLib's StructureModifier (not the real library): reads and writes a packet's fields of one kind.
package com.comphenix.protocol.reflect;

public class StructureModifier<T> {

    private final Object[] fields;

    public StructureModifier(Object[] fields) {
        this.fields = fields;
    }

    @SuppressWarnings("unchecked")
    public T read(int index) {
        if (index < 0 || index >= fields.length) {
            throw new IllegalArgumentException("Field index " + index + " is out of bounds");
        }
        return (T) fields[index];
    }

    public StructureModifier<T> write(int index, T value) {
        if (index < 0 || index >= fields.length) {
            throw new IllegalArgumentException("Field index " + index + " is out of bounds");
        }
        fields[index] = value;
        return this;
    }
}
