// Build step of pom.xml: unpacks each aar dependency (its classes.jar and libs/*.jar into the class
// folders, test-scoped ones into the test classes), then has Debian's aapt compile the app's resources
// with those of the aars, writing R for the app and for every aar's package, and resources.ap_.
import groovy.ant.AntBuilder

def target = new File(project.build.directory)
def ant = new AntBuilder()
def resArgs = []
def packages = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, 'aars/' + a.groupId + '.' + a.artifactId)
    if (!dir.exists()) {
        ant.unzip(src: a.file, dest: dir)
        def out = a.scope == 'test' ? project.build.testOutputDirectory : project.build.outputDirectory
        def jars = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles() ?: []).toList()
        jars.findAll { it.name.endsWith('.jar') && it.exists() }.each { ant.unzip(src: it, dest: out) }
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
