package unnamed;

/**
 * Single-method interface mapping an xy0 request to an ly0 result.
 */
public interface RequestMapper {
    ly0 map(xy0 request);
}
