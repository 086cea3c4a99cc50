/*
 * Pairs a public name with a repository name; both are set once in the constructor and only read
 * afterwards.
 */
package com.soldator.util;

public class RepositoryFile
{
    private String m_publicName;
    private String m_repositoryName;

    public RepositoryFile(String publicName, String repositoryName)
    {
        m_publicName = publicName;
        m_repositoryName = repositoryName;
    }

    public String getPublicName()
    {
        return m_publicName;
    }

    public String getRepositoryName()
    {
        return m_repositoryName;
    }
}
