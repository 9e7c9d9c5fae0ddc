// Build step of pom.xml: unpacks each aar dependency (its classes.jar and libs/*.jar into the class
// folders, test-scoped ones into the test classes), then has Debian's aapt compile the app's resources
// with those of the aars, writing R for the app and for every aar's package, and resources.ap_.
import groovy.ant.AntBuilder
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.commons.ClassRemapper
import org.objectweb.asm.commons.Remapper

import java.util.zip.ZipFile

def target = new File(project.build.directory)
// Some served aars (SmartRefreshLayout 2.x) were compiled against the old support library and count on
// Android's jetifier; their classes are put on the androidx names here, as the jetifier does.
def supportToAndroidx = [
        'android/support/annotation/'                                 : 'androidx/annotation/',
        'android/support/v4/view/animation/FastOutSlowInInterpolator' : 'androidx/interpolator/view/animation/FastOutSlowInInterpolator',
        'android/support/v4/view/ViewPager'                           : 'androidx/viewpager/widget/ViewPager',
        'android/support/v4/view/'                                    : 'androidx/core/view/',
        'android/support/v4/widget/NestedScrollView'                  : 'androidx/core/widget/NestedScrollView',
        'android/support/v4/content/'                                 : 'androidx/core/content/',
        'android/support/v7/widget/RecyclerView'                      : 'androidx/recyclerview/widget/RecyclerView',
        'android/support/design/widget/AppBarLayout'                  : 'com/google/android/material/appbar/AppBarLayout',
        'android/support/design/widget/CoordinatorLayout'             : 'androidx/coordinatorlayout/widget/CoordinatorLayout',
]
def jetifier = [map: { String name ->
    def e = supportToAndroidx.find { name.startsWith(it.key) }
    e ? e.value + name.substring(e.key.length()) : name
}] as Remapper
def unpackJar = { File jar, String out ->
    def zip = new ZipFile(jar)
    zip.entries().findAll { !it.directory }.each { e ->
        byte[] bytes = zip.getInputStream(e).bytes
        if (e.name.endsWith('.class') && new String(bytes, 'ISO-8859-1').contains('android/support/')) {
            def writer = new ClassWriter(0)
            new ClassReader(bytes).accept(new ClassRemapper(writer, jetifier), 0)
            bytes = writer.toByteArray()
        }
        def file = new File(out, e.name)
        file.parentFile.mkdirs()
        file.bytes = bytes
    }
    zip.close()
}
def ant = new AntBuilder()
def resArgs = []
def packages = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, 'aars/' + a.groupId + '.' + a.artifactId)
    if (!dir.exists()) {
        ant.unzip(src: a.file, dest: dir)
        def out = a.scope == 'test' ? project.build.testOutputDirectory : project.build.outputDirectory
        def jars = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles() ?: []).toList()
        jars.findAll { it.name.endsWith('.jar') && it.exists() }.each { unpackJar(it, out) }
    }
    if (a.scope == 'test') {
        return
    }
    def res = new File(dir, 'res')
    if (res.isDirectory() && res.list().length > 0) {
        resArgs += ['-S', res.path]
    }
    def assets = new File(dir, 'assets')
    if (assets.isDirectory()) {
        resArgs += ['-A', assets.path]
    }
    packages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
}
def base = project.basedir
def rDir = new File(target, 'generated-sources/r')
rDir.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path,
           '-S', new File(base, 'src/main/res').path]
def appAssets = new File(base, 'src/main/assets')
if (appAssets.isDirectory()) {
    cmd += ['-A', appAssets.path]
}
cmd += resArgs
cmd += ['-I', '/usr/share/android-framework-res/framework-res.apk',
        '-J', rDir.path,
        '--extra-packages', packages.unique().join(':'),
        '-F', new File(target, 'resources.ap_').path]
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessOutput(System.out, err)
if (proc.waitFor() != 0) {
    throw new RuntimeException('aapt failed: ' + err)
}
