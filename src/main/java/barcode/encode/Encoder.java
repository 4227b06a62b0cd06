package barcode.encode;

/**
 * One shared EncoderContext carries position, mode and codewords between implementations.
 */
public interface Encoder {

    /**
     * Encodes the input and writes the result to context.
     */
    void encode(EncoderContext context);
}
