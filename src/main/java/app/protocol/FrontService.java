package app.protocol;

/**
 * Hands out the server addresses of each server type.
 */
public class FrontService {

    public String[] getAddress(ServerUrls.ServerType type) {
        return ServerUrls.getAddress(type);
    }
}
