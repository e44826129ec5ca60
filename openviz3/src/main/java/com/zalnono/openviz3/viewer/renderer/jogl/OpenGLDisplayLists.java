package com.zalnono.openviz3.viewer.renderer.jogl;

import com.zalnono.openviz3.fw.util.Debug;

/**
 * Wraps a block of OpenGL display lists used for caching geometry.
 */
public class OpenGLDisplayLists
{
    /**
     * Allocates nLists consecutive display list names and records the render context they belong
     * to. The argument checks run only when Debug.on().
     */
    public OpenGLDisplayLists( OpenGLInterface gl, int nLists)
    {
        if (Debug.on())
        {
            if (gl == null)
            {
                throw new IllegalArgumentException("OpenGLRenderCache::OpenGLRenderCache" + "null canvas passed");
            }
            if (nLists <= 0)
            {
                throw new IllegalArgumentException("OpenGLRenderCache::OpenGLRenderCache" + " invalid nLists");
            }
        }

        // a zero list count is treated as a single list
        if (nLists == 0)
        {
            nLists += 1;
        }

        this.gl = gl;
        // Pending errors are drained first, so assertNoError below reports only errors raised by
        // genLists.
        OpenGLDebug.cleanUp(this.gl);
        this.gl.useWindow();
        numLists = 0;
        listBase = this.gl.genLists(nLists);

        // genLists returns 0 on failure; numLists stays 0 until allocation succeeds.
        if (listBase == 0)
        {
            throw new UnknownError("OpenGLRenderCache::OpenGLRenderCache" + " genLists failed");
        }

        numLists = nLists;
        OpenGLDebug.assertNoError("OpenGLRenderCache", this.gl);
        // This context is what isValid() compares against and what the release calls pass along.
        renderContext = this.gl.getRenderContext();
    }

    public int getNumLists()
    {
        return numLists;
    }

    public void newList( int list)
    {
        // list is an offset from listBase, e.g. base 40 and list 2 compiles list 42.
        gl.newList(listBase + list, OpenGLInterface.COMPILE);
    }

    public void endList()
    {
        gl.endList();
    }

    @Override
    protected void finalize()
    {
        // Passes the creating context with the range, because finalize runs on the finalizer
        // thread, where that context need not be current.
        if (numLists > 0)
        {
            gl.pushRenderCacheRelease(renderContext, listBase, numLists, 0);
        }
    }

    public void clearCache()
    {
        // Same release as finalize; listBase and numLists are then reset so the range is released once.
        if (numLists > 0)
        {
            gl.pushRenderCacheRelease(renderContext, listBase, numLists, 0);
            listBase = 0;
            numLists = 0;
        }
    }

    public void callList( int list)
    {
        Debug.assertion(list >= 0 && list <= numLists);

        OpenGLDebug.cleanUp(gl);
        gl.callList(listBase + list);
        OpenGLDebug.assertNoError("OpenGLRenderCache", gl);
    }

    public void callLists()
    {
        OpenGLDebug.cleanUp(gl);
        // Calls lists listBase through listBase + numLists - 1 in order; with numLists 0 nothing
        // is drawn.
        int end = listBase + numLists;
        for( int i = listBase; i < end; i++)
        {
            gl.callList(i);
        }

        OpenGLDebug.assertNoError("OpenGLRenderCache", gl);
    }

    /**
     * Deletes the display lists if they belong to the current render context
     * and resets the list base and count.
     */
    protected void _clearCache()
    {
        if (listBase >= 0)
        {
            if (renderContext == gl.getRenderContext())
            {
                gl.useWindow();
                gl.deleteLists(listBase, numLists);
            }
            listBase = 0;
            numLists = 0;
        }
    }

    protected OpenGLInterface getGL()
    {
        return gl;
    }

    public boolean isValid(OpenGLInterface currentGL)
    {
        // List names mean something only in the context that generated them, and only while the
        // renderer still draws through the interface that made them.
        if (currentGL != gl || renderContext != gl.getRenderContext())
        {
            return (false);
        }

        return (true);
    }

    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    // Object Uses This Interface To Talk To JOGL
    private OpenGLInterface gl;

    // Index of the first display list
    private int listBase = 0;

    // Number of display lists
    private int numLists = 0;

    private long renderContext;
}
