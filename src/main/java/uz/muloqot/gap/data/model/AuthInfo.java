package uz.muloqot.gap.data.model;

/**
 * Request body of AuthService.login, which nothing calls.
 */
public class AuthInfo {
}
