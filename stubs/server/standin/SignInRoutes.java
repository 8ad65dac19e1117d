package standin;

/** The identity (sign-in) part of the stand-in server: see StandInServer. */
class SignInRoutes {

    static void register(StandInServer server) {
    }
}
