// Stand-in for Firebase Auth's AuthResult: the result of a sign-in (the game reads nothing from
// it; the user is then FirebaseAuth.getCurrentUser()).
package com.google.firebase.auth;

public class AuthResult {
}
