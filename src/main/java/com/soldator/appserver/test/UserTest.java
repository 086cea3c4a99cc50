package com.soldator.appserver.test;

/**
 * The harness of the user the harnesses work as (the administrator, see
 * AbstractSessionFacadeTest).
 */
public class UserTest extends AbstractSessionFacadeTest {
}
