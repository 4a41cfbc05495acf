package app.resource;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

public class ByteArrayResource implements Resource<byte[]> {
    private final byte[] data;

    public ByteArrayResource(byte[] data) {
        this.data = Preconditions.checkNotNull(data);
    }
    @Override
    public void recycle() {
    }
    @Override
    public byte[] get() {
        return data;
    }
    @Override
    public int getSize() {
        // Size is the array length in bytes, so an empty array reports zero.
        return data.length;
    }

    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }
}
