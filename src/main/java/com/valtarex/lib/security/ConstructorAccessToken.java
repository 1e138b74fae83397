package com.valtarex.lib.security;

// this class is simply a token to be used in certain constructs
// to disambiguate the overloaded constructors
class ConstructorAccessToken
{
}
