package uz.muloqot.gap.data.model;

/**
 * Request body of AuthService.register, which nothing calls.
 */
public class UserInfo {
}
